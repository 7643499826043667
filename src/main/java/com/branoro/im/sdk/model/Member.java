/*
 * Team membership record stored by ORMLite in the Member table. parse fills one from the current
 * row of a raw Cursor by column name. Two members count as the same when team, account and account
 * app match, and getIdentifier turns account plus account app into a UserIdentifierInfo.
 */
package com.branoro.im.sdk.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = Member.TABLE_NAME)
public class Member implements Serializable {

	public static final String TABLE_NAME = "Member";  // Table Name
	
	/**
	 * Stored as long, but setId takes an int and parse reads it with getInt, so values beyond the
	 * int range cannot come through either path.
	 */
	@DatabaseField(generatedId = true)
	private long id;

	@DatabaseField
	private String account;


	@DatabaseField
	private String joined_at;

	@DatabaseField
	private String nick_in_team;

	@DatabaseField
	private String role;

	@DatabaseField
	private String status;

	@DatabaseField
	private String team_id;

	@DatabaseField
	private String updated_at;

	@DatabaseField
	private String accountApp;
	
	public long getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}


	public String getAccount() {
		return account;
	}


	public void setAccount(String account) {
		this.account = account;
	}



	public String getJoined_at() {
		return joined_at;
	}


	public void setJoined_at(String joined_at) {
		this.joined_at = joined_at;
	}


	public String getNick_in_team() {
		return nick_in_team;
	}


	public void setNick_in_team(String nick_in_team) {
		this.nick_in_team = nick_in_team;
	}


	public String getRole() {
		return role;
	}


	public void setRole(String role) {
		this.role = role;
	}



	public String getStatus() {
		return status;
	}


	public void setStatus(String status) {
		this.status = status;
	}


	public String getTeam_id() {
		return team_id;
	}


	public void setTeam_id(String team_id) {
		this.team_id = team_id;
	}


	public String getUpdated_at() {
		return updated_at;
	}


	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}


	public String getAccountApp() {
		return accountApp;
	}


	public void setAccountApp(String accountApp) {
		this.accountApp = accountApp;
	}


	/**
	 * Any exception from obtain is swallowed, and the caller then gets null.
	 */
	public UserIdentifierInfo getIdentifier(){
		UserIdentifierInfo identifierInfo = null;
        try {
            identifierInfo = UserIdentifierInfo.ConstantPool.obtain(getAccount(), getAccountApp());
        } catch (Exception e) {

        }
		return identifierInfo;
	}

	/**
	 * Reads only the row the cursor is already on and does not move it. Columns with other names
	 * are skipped, and fields without a column stay null or zero.
	 */
	public static Member parse(Cursor cursor){
		Member mem = new Member();
		for (int index = 0; index < cursor.getColumnCount(); index++) {
			String col = cursor.getColumnName(index);
			switch (col) {
			case "id":
				mem.setId(cursor.getInt(index));
				break;
			case "account":
				mem.setAccount(cursor.getString(index));
				break;
			case "joined_at":
				mem.setJoined_at(cursor.getString(index));
				break;
			case "nick_in_team":
				mem.setNick_in_team(cursor.getString(index));
				break;
			case "role":
				mem.setRole(cursor.getString(index));
				break;
			case "status":
				mem.setStatus(cursor.getString(index));
				break;
			case "team_id":
				mem.setTeam_id(cursor.getString(index));
				break;
			case "updated_at":
				mem.setUpdated_at(cursor.getString(index));
				break;
			case "accountApp":
				mem.setAccountApp(cursor.getString(index));
				break;
			default:
				break;
			}
		}
		
		return mem;
	}

	/**
	 * Only team, account and account app decide equality; id, role, status, nickname and
	 * timestamps are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof Member &&
				TextUtils.equals(getAccount(),((Member) obj).getAccount()) &&
				TextUtils.equals(getAccountApp(),((Member) obj).getAccountApp()) &&
				TextUtils.equals(getTeam_id(),((Member) obj).getTeam_id());
	}

	@Override
	public int hashCode() {
		// Matches equals, because equal triples concatenate to the same string. A null part
		// becomes the text "null", for example team "t1", account "a" and app null hash "t1anull".
		return (getTeam_id() + getAccount() + getAccountApp()).hashCode();
	}


}
