/*
 * Holds two message types for organization member records: User, a flat record of 27 text fields
 * and 2 integer fields, and UserList, a repeated sequence of User. Each type has an immutable
 * message class and a mutable Builder, both implementing a shared read-only interface. Bytes enter
 * through parseFrom, which hands a CodedInputStream to PARSER. PARSER's private constructor reads
 * tagged fields and records each one that is present in a bit mask. Builders copy those values in
 * and out, and writeTo emits only fields whose presence bit is set. The static block at the bottom
 * must run before any descriptor or reflection call.
 */
package com.branoro.model.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Outer holder whose static members carry the descriptors for both message types; the nested
 * message classes read those statics through getDescriptor and internalGetFieldAccessorTable.
 */
public final class PbOrganizationUser {
  /**
   * Private and empty, so the class only serves as a namespace for the nested types and the
   * descriptor statics.
   */
  private PbOrganizationUser() {}
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
  }
  /**
   * Read-only view implemented by both User and User.Builder, so code that only reads can accept
   * either without forcing a build. Each text field has three accessors: a has check, a String
   * getter and a ByteString getter. The two int fields have only has and get.
   */
  public static interface UserOrBuilder extends
      MessageOrBuilder {

    /**
     * Presence is tracked apart from the value: an absent uid still reads as "" from getUid, so
     * hasUid is the only way to tell absent from explicitly empty. Both implementations answer it
     * from a single bit of bitField0_.
     */
    boolean hasUid();
    String getUid();
    ByteString
        getUidBytes();

    boolean hasCn();
    String getCn();
    ByteString
        getCnBytes();

    boolean hasCompanyname();
    String getCompanyname();
    ByteString
        getCompanynameBytes();

    boolean hasCompanynumber();
    String getCompanynumber();
    ByteString
        getCompanynumberBytes();

    boolean hasDepartmentname();
    String getDepartmentname();
    ByteString
        getDepartmentnameBytes();

    boolean hasDepartmentnumber();
    String getDepartmentnumber();
    ByteString
        getDepartmentnumberBytes();

    /**
     * The int fields follow the same rule as the text fields: an absent displayId reads 0, so a
     * stored 0 and an absent value differ only through hasDisplayId.
     */
    boolean hasDisplayId();
    int getDisplayId();

    boolean hasEmployeenumber();
    String getEmployeenumber();
    ByteString
        getEmployeenumberBytes();

    boolean hasEmpstatus();
    String getEmpstatus();
    ByteString
        getEmpstatusBytes();

    boolean hasGender();
    String getGender();
    ByteString
        getGenderBytes();

    boolean hasMail();
    String getMail();
    ByteString
        getMailBytes();

    boolean hasManager();
    String getManager();
    ByteString
        getManagerBytes();

    boolean hasMobile();
    String getMobile();
    ByteString
        getMobileBytes();

    boolean hasModifytimestamp();
    String getModifytimestamp();
    ByteString
        getModifytimestampBytes();

    boolean hasPosition();
    String getPosition();
    ByteString
        getPositionBytes();

    boolean hasPositionname();
    String getPositionname();
    ByteString
        getPositionnameBytes();

    boolean hasPositiontype();
    String getPositiontype();
    ByteString
        getPositiontypeBytes();

    boolean hasPy();
    String getPy();
    ByteString
        getPyBytes();

    boolean hasRank();
    String getRank();
    ByteString
        getRankBytes();

    boolean hasTelephonenumber();
    String getTelephonenumber();
    ByteString
        getTelephonenumberBytes();

    boolean hasPhoto();
    String getPhoto();
    ByteString
        getPhotoBytes();

    boolean hasContactExtras();
    String getContactExtras();
    ByteString
        getContactExtrasBytes();

    boolean hasExtras();
    String getExtras();
    ByteString
        getExtrasBytes();

    boolean hasToAppKey();
    String getToAppKey();
    ByteString
        getToAppKeyBytes();

    boolean hasCodeDept();
    String getCodeDept();
    ByteString
        getCodeDeptBytes();
    boolean hasEn();
    String getEn();
    ByteString
        getEnBytes();

    boolean hasDepartmentnameEn();
    String getDepartmentnameEn();
    ByteString
        getDepartmentnameEnBytes();

    boolean hasPositionnameEn();
    String getPositionnameEn();
    ByteString
        getPositionnameEnBytes();

    /**
     * Last declared accessor pair, for field 29. Its presence bit is the highest one used in
     * bitField0_.
     */
    boolean hasPositionIdx();
    int getPositionIdx();
  }
  /**
   * Immutable member record. Instances come from the parsing constructor, from
   * Builder.buildPartial, or the shared default instance. The only state that changes after
   * construction is the lazy String/ByteString caching inside each text field and the memoized
   * size and initialized flags.
   */
  public static final class User extends
      GeneratedMessage
      implements UserOrBuilder {
    /**
     * Used by Builder.buildPartial; it takes only the builder's unknown fields here. buildPartial
     * copies each field value and the presence mask afterwards, so the instance is incomplete
     * until that method returns.
     */
    private User(GeneratedMessage.Builder<?> builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only for the shared default instance; the boolean is ignored and fields stay null until
     * the static block calls initFields.
     */
    private User(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    /**
     * Shared empty record with every presence bit clear and every text field "". It is assigned
     * once by the static block, and Builder.mergeFrom compares against it by identity to skip
     * merging.
     */
    private static final User defaultInstance;
    public static User getDefaultInstance() {
      return defaultInstance;
    }

    public User getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Holds every tag this parser did not recognize, so a message read and written again keeps
     * fields that a newer sender added. writeTo and getSerializedSize both include it.
     */
    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet
        getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Reads one User from the stream until end of input or an end-group tag. Each known tag sets
     * its presence bit and stores the raw value. A field seen twice keeps the last value, because
     * each case overwrites the field.
     */
    private User(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Fills defaults first, so fields absent from the input read as "" or 0 instead of null.
      initFields();
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          // readTag returns 0 at end of input, which the case below turns into loop exit.
          int tag = input.readTag();
          // A tag is the field number shifted left three bits, OR'd with the wire type. Case 10 is
          // field 1 with wire type 2 (length-delimited): 1<<3 = 8, 8|2 = 10. The default label
          // sits first in the source, but a Java switch still tries every case label before
          // falling to default.
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              // Any unmatched tag is handed to the library, which stores its payload in
              // unknownFields. A false return ends the loop the same way end of input does.
              if (!parseUnknownField(input, unknownFields,
                  extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            case 10: {
              // The presence bit for field n is 1 << (n-1), so uid, field 1, takes 0x1. The text
              // is stored as a raw ByteString; decoding to String is deferred to the first getUid
              // call.
              bitField0_ |= 0x00000001;
              uid_ = input.readBytes();
              break;
            }
            case 18: {
              // Field 2 uses tag 2<<3|2 = 18 and bit 1<<1 = 0x2.
              bitField0_ |= 0x00000002;
              cn_ = input.readBytes();
              break;
            }
            case 26: {
              bitField0_ |= 0x00000004;
              companyname_ = input.readBytes();
              break;
            }
            case 34: {
              bitField0_ |= 0x00000008;
              companynumber_ = input.readBytes();
              break;
            }
            case 42: {
              bitField0_ |= 0x00000010;
              departmentname_ = input.readBytes();
              break;
            }
            case 50: {
              bitField0_ |= 0x00000020;
              departmentnumber_ = input.readBytes();
              break;
            }
            // Tag 56 is field 7 with wire type 0: 7<<3 = 56, 56|0 = 56. That marks a varint rather
            // than a length-delimited value, so it is read with readInt32 instead of readBytes.
            case 56: {
              bitField0_ |= 0x00000040;
              displayId_ = input.readInt32();
              break;
            }
            case 66: {
              bitField0_ |= 0x00000080;
              employeenumber_ = input.readBytes();
              break;
            }
            case 74: {
              bitField0_ |= 0x00000100;
              empstatus_ = input.readBytes();
              break;
            }
            case 82: {
              bitField0_ |= 0x00000200;
              gender_ = input.readBytes();
              break;
            }
            case 90: {
              bitField0_ |= 0x00000400;
              mail_ = input.readBytes();
              break;
            }
            case 98: {
              bitField0_ |= 0x00000800;
              manager_ = input.readBytes();
              break;
            }
            case 106: {
              bitField0_ |= 0x00001000;
              mobile_ = input.readBytes();
              break;
            }
            case 114: {
              bitField0_ |= 0x00002000;
              modifytimestamp_ = input.readBytes();
              break;
            }
            case 122: {
              bitField0_ |= 0x00004000;
              position_ = input.readBytes();
              break;
            }
            // Tag 130 is field 16: 16<<3 = 128, 128|2 = 130. Above 127 the tag takes two bytes on
            // the wire, but readTag already returns the decoded number.
            case 130: {
              bitField0_ |= 0x00008000;
              positionname_ = input.readBytes();
              break;
            }
            case 138: {
              bitField0_ |= 0x00010000;
              positiontype_ = input.readBytes();
              break;
            }
            case 146: {
              bitField0_ |= 0x00020000;
              py_ = input.readBytes();
              break;
            }
            case 154: {
              bitField0_ |= 0x00040000;
              rank_ = input.readBytes();
              break;
            }
            case 162: {
              bitField0_ |= 0x00080000;
              telephonenumber_ = input.readBytes();
              break;
            }
            case 170: {
              bitField0_ |= 0x00100000;
              photo_ = input.readBytes();
              break;
            }
            case 178: {
              bitField0_ |= 0x00200000;
              contactExtras_ = input.readBytes();
              break;
            }
            case 186: {
              bitField0_ |= 0x00400000;
              extras_ = input.readBytes();
              break;
            }
            case 194: {
              bitField0_ |= 0x00800000;
              toAppKey_ = input.readBytes();
              break;
            }
            case 202: {
              bitField0_ |= 0x01000000;
              codeDept_ = input.readBytes();
              break;
            }
            case 210: {
              bitField0_ |= 0x02000000;
              en_ = input.readBytes();
              break;
            }
            case 218: {
              bitField0_ |= 0x04000000;
              departmentnameEn_ = input.readBytes();
              break;
            }
            case 226: {
              bitField0_ |= 0x08000000;
              positionnameEn_ = input.readBytes();
              break;
            }
            // Tag 232 is field 29 as a varint: 29<<3 = 232, wire type 0. Bit 0x10000000 is 1<<28,
            // the highest presence bit in use; 3 of the mask's 32 bits remain.
            case 232: {
              bitField0_ |= 0x10000000;
              positionIdx_ = input.readInt32();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches the partly filled message to the exception so Builder.mergeFrom can merge
        // whatever was read before the failure.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Any other I/O failure is rewrapped as a parse exception carrying the partial message, so
        // callers see a single exception type.
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Runs on both success and failure, so even a partial message carries the unknown fields
        // gathered so far.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    /**
     * Returns the message type descriptor that the outer static block sets; it stays null until
     * that block has run.
     */
    public static final Descriptors.Descriptor
        getDescriptor() {
      return PbOrganizationUser.internal_static_User_descriptor;
    }

    /**
     * Binds the reflection accessor table to the User and Builder classes on first use. Later
     * calls return the same table already bound.
     */
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return PbOrganizationUser.internal_static_User_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              User.class, Builder.class);
    }

    /**
     * Every static parseFrom and parseDelimitedFrom goes through this object. parsePartialFrom
     * itself does not check required fields; the library's parseFrom entry points check
     * isInitialized afterward and throw when uid is missing.
     */
    public static Parser<User> PARSER =
        new AbstractParser<User>() {
      public User parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new User(input, extensionRegistry);
      }
    };

    /**
     * Lets generic library code parse more of this type from an instance without naming User.
     */
    @Override
    public Parser<User> getParserForType() {
      return PARSER;
    }

    /**
     * One presence bit per field in field-number order, bit 0 for field 1 through bit 28 for field
     * 29. Every has method, writeTo, getSerializedSize and buildPartial read this same layout.
     */
    private int bitField0_;
    public static final int UID_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString, depending on which getter ran last. Both forms
     * describe the same text whenever the bytes are valid UTF-8.
     */
    private Object uid_;
    public boolean hasUid() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    /**
     * Decodes a stored ByteString on demand. For valid UTF-8 the decoded String replaces the
     * bytes, so the next call returns at once. For invalid bytes the ByteString is kept, so each
     * call decodes again, and getUidBytes still returns the original bytes unchanged rather than a
     * re-encoding of the replacement characters.
     */
    public String getUid() {
      Object ref = uid_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          uid_ = s;
        }
        return s;
      }
    }

    /**
     * The reverse cache: a stored String is encoded once and the bytes replace it. writeTo and
     * getSerializedSize call this method, so the first serialization converts every present text
     * field to bytes.
     */
    public ByteString
        getUidBytes() {
      Object ref = uid_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        uid_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * Field 2: tag 18, presence bit 0x2. It follows the same String/ByteString caching as uid_,
     * like every other text field.
     */
    public static final int CN_FIELD_NUMBER = 2;
    private Object cn_;
    public boolean hasCn() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public String getCn() {
      Object ref = cn_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          cn_ = s;
        }
        return s;
      }
    }

    public ByteString
        getCnBytes() {
      Object ref = cn_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        cn_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * Field 3: tag 3<<3|2 = 26, presence bit 1<<2 = 0x4.
     */
    public static final int COMPANYNAME_FIELD_NUMBER = 3;
    private Object companyname_;
    public boolean hasCompanyname() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    public String getCompanyname() {
      Object ref = companyname_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          companyname_ = s;
        }
        return s;
      }
    }

    public ByteString
        getCompanynameBytes() {
      Object ref = companyname_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        companyname_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * Field 4: tag 34, presence bit 0x8.
     */
    public static final int COMPANYNUMBER_FIELD_NUMBER = 4;
    private Object companynumber_;
    public boolean hasCompanynumber() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }

    public String getCompanynumber() {
      Object ref = companynumber_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          companynumber_ = s;
        }
        return s;
      }
    }

    public ByteString
        getCompanynumberBytes() {
      Object ref = companynumber_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        companynumber_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * Field 5: tag 42, presence bit 0x10.
     */
    public static final int DEPARTMENTNAME_FIELD_NUMBER = 5;
    private Object departmentname_;
    public boolean hasDepartmentname() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }

    public String getDepartmentname() {
      Object ref = departmentname_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          departmentname_ = s;
        }
        return s;
      }
    }

    public ByteString
        getDepartmentnameBytes() {
      Object ref = departmentname_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        departmentname_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * Field 6: tag 50, presence bit 0x20.
     */
    public static final int DEPARTMENTNUMBER_FIELD_NUMBER = 6;
    private Object departmentnumber_;
    public boolean hasDepartmentnumber() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }

    public String getDepartmentnumber() {
      Object ref = departmentnumber_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          departmentnumber_ = s;
        }
        return s;
      }
    }

    public ByteString
        getDepartmentnumberBytes() {
      Object ref = departmentnumber_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        departmentnumber_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * Field 7 is a plain int with no byte cache. It is read and written as a varint with tag 56
     * and presence bit 0x40.
     */
    public static final int DISPLAYID_FIELD_NUMBER = 7;
    private int displayId_;
    public boolean hasDisplayId() {
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }

    public int getDisplayId() {
      return displayId_;
    }
    /**
     * Field 8: tag 66, presence bit 0x80. Field 7 is the int, so the bit sequence continues
     * without a gap.
     */
    public static final int EMPLOYEENUMBER_FIELD_NUMBER = 8;
    private Object employeenumber_;
    public boolean hasEmployeenumber() {
      return ((bitField0_ & 0x00000080) == 0x00000080);
    }

    public String getEmployeenumber() {
      Object ref = employeenumber_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          employeenumber_ = s;
        }
        return s;
      }
    }

    public ByteString
        getEmployeenumberBytes() {
      Object ref = employeenumber_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        employeenumber_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * Field 9: tag 74, presence bit 0x100.
     */
    public static final int EMPSTATUS_FIELD_NUMBER = 9;
    private Object empstatus_;
    public boolean hasEmpstatus() {
      return ((bitField0_ & 0x00000100) == 0x00000100);
    }

    public String getEmpstatus() {
      Object ref = empstatus_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          empstatus_ = s;
        }
        return s;
      }
    }

    public ByteString
        getEmpstatusBytes() {
      Object ref = empstatus_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        empstatus_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * Field 10: tag 82, presence bit 0x200.
     */
    public static final int GENDER_FIELD_NUMBER = 10;
    private Object gender_;
    public boolean hasGender() {
      return ((bitField0_ & 0x00000200) == 0x00000200);
    }

    public String getGender() {
      Object ref = gender_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          gender_ = s;
        }
        return s;
      }
    }

    public ByteString
        getGenderBytes() {
      Object ref = gender_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        gender_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * Field 11: tag 90, presence bit 0x400.
     */
    public static final int MAIL_FIELD_NUMBER = 11;
    private Object mail_;
    public boolean hasMail() {
      return ((bitField0_ & 0x00000400) == 0x00000400);
    }

    public String getMail() {
      Object ref = mail_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          mail_ = s;
        }
        return s;
      }
    }

    public ByteString
        getMailBytes() {
      Object ref = mail_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        mail_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * Field 12: tag 98, presence bit 0x800.
     */
    public static final int MANAGER_FIELD_NUMBER = 12;
    private Object manager_;
    public boolean hasManager() {
      return ((bitField0_ & 0x00000800) == 0x00000800);
    }

    public String getManager() {
      Object ref = manager_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          manager_ = s;
        }
        return s;
      }
    }

    public ByteString
        getManagerBytes() {
      Object ref = manager_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        manager_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * Field 13: tag 106, presence bit 0x1000.
     */
    public static final int MOBILE_FIELD_NUMBER = 13;
    private Object mobile_;
    public boolean hasMobile() {
      return ((bitField0_ & 0x00001000) == 0x00001000);
    }

    public String getMobile() {
      Object ref = mobile_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          mobile_ = s;
        }
        return s;
      }
    }

    public ByteString
        getMobileBytes() {
      Object ref = mobile_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        mobile_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * Field 14: tag 114, presence bit 0x2000. The value is kept as text, with no parsing or range
     * check here.
     */
    public static final int MODIFYTIMESTAMP_FIELD_NUMBER = 14;
    private Object modifytimestamp_;
    public boolean hasModifytimestamp() {
      return ((bitField0_ & 0x00002000) == 0x00002000);
    }

    public String getModifytimestamp() {
      Object ref = modifytimestamp_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          modifytimestamp_ = s;
        }
        return s;
      }
    }

    public ByteString
        getModifytimestampBytes() {
      Object ref = modifytimestamp_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        modifytimestamp_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * Field 15: tag 122, presence bit 0x4000. This is the last tag that fits in a single byte on
     * the wire, since 15<<3|2 = 122 < 128.
     */
    public static final int POSITION_FIELD_NUMBER = 15;
    private Object position_;
    public boolean hasPosition() {
      return ((bitField0_ & 0x00004000) == 0x00004000);
    }

    public String getPosition() {
      Object ref = position_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          position_ = s;
        }
        return s;
      }
    }

    public ByteString
        getPositionBytes() {
      Object ref = position_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        position_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * Field 16: tag 130, presence bit 0x8000.
     */
    public static final int POSITIONNAME_FIELD_NUMBER = 16;
    private Object positionname_;
    public boolean hasPositionname() {
      return ((bitField0_ & 0x00008000) == 0x00008000);
    }

    public String getPositionname() {
      Object ref = positionname_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          positionname_ = s;
        }
        return s;
      }
    }

    public ByteString
        getPositionnameBytes() {
      Object ref = positionname_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        positionname_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * Field 17: tag 138, presence bit 0x10000.
     */
    public static final int POSITIONTYPE_FIELD_NUMBER = 17;
    private Object positiontype_;
    public boolean hasPositiontype() {
      return ((bitField0_ & 0x00010000) == 0x00010000);
    }

    public String getPositiontype() {
      Object ref = positiontype_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          positiontype_ = s;
        }
        return s;
      }
    }

    public ByteString
        getPositiontypeBytes() {
      Object ref = positiontype_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        positiontype_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * Field 18: tag 146, presence bit 0x20000.
     */
    public static final int PY_FIELD_NUMBER = 18;
    private Object py_;
    public boolean hasPy() {
      return ((bitField0_ & 0x00020000) == 0x00020000);
    }

    public String getPy() {
      Object ref = py_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          py_ = s;
        }
        return s;
      }
    }

    public ByteString
        getPyBytes() {
      Object ref = py_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        py_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * Field 19: tag 154, presence bit 0x40000.
     */
    public static final int RANK_FIELD_NUMBER = 19;
    private Object rank_;
    public boolean hasRank() {
      return ((bitField0_ & 0x00040000) == 0x00040000);
    }

    public String getRank() {
      Object ref = rank_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          rank_ = s;
        }
        return s;
      }
    }

    public ByteString
        getRankBytes() {
      Object ref = rank_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        rank_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * Field 20: tag 162, presence bit 0x80000.
     */
    public static final int TELEPHONENUMBER_FIELD_NUMBER = 20;
    private Object telephonenumber_;
    public boolean hasTelephonenumber() {
      return ((bitField0_ & 0x00080000) == 0x00080000);
    }

    public String getTelephonenumber() {
      Object ref = telephonenumber_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          telephonenumber_ = s;
        }
        return s;
      }
    }

    public ByteString
        getTelephonenumberBytes() {
      Object ref = telephonenumber_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        telephonenumber_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * Field 21: tag 170, presence bit 0x100000. It is stored and returned as text like the other
     * string fields.
     */
    public static final int PHOTO_FIELD_NUMBER = 21;
    private Object photo_;
    public boolean hasPhoto() {
      return ((bitField0_ & 0x00100000) == 0x00100000);
    }

    public String getPhoto() {
      Object ref = photo_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          photo_ = s;
        }
        return s;
      }
    }

    public ByteString
        getPhotoBytes() {
      Object ref = photo_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        photo_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * Field 22: tag 178, presence bit 0x200000.
     */
    public static final int CONTACTEXTRAS_FIELD_NUMBER = 22;
    private Object contactExtras_;
    public boolean hasContactExtras() {
      return ((bitField0_ & 0x00200000) == 0x00200000);
    }

    public String getContactExtras() {
      Object ref = contactExtras_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          contactExtras_ = s;
        }
        return s;
      }
    }

    public ByteString
        getContactExtrasBytes() {
      Object ref = contactExtras_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        contactExtras_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * Field 23: tag 186, presence bit 0x400000.
     */
    public static final int EXTRAS_FIELD_NUMBER = 23;
    private Object extras_;
    public boolean hasExtras() {
      return ((bitField0_ & 0x00400000) == 0x00400000);
    }

    public String getExtras() {
      Object ref = extras_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          extras_ = s;
        }
        return s;
      }
    }

    public ByteString
        getExtrasBytes() {
      Object ref = extras_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        extras_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * Field 24: tag 194, presence bit 0x800000.
     */
    public static final int TOAPPKEY_FIELD_NUMBER = 24;
    private Object toAppKey_;
    public boolean hasToAppKey() {
      return ((bitField0_ & 0x00800000) == 0x00800000);
    }

    public String getToAppKey() {
      Object ref = toAppKey_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          toAppKey_ = s;
        }
        return s;
      }
    }

    public ByteString
        getToAppKeyBytes() {
      Object ref = toAppKey_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        toAppKey_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    /**
     * Field 25: tag 202, presence bit 0x1000000.
     */
    public static final int CODEDEPT_FIELD_NUMBER = 25;
    private Object codeDept_;
    public boolean hasCodeDept() {
      return ((bitField0_ & 0x01000000) == 0x01000000);
    }

    public String getCodeDept() {
      Object ref = codeDept_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
                (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          codeDept_ = s;
        }
        return s;
      }
    }

    public ByteString
    getCodeDeptBytes() {
      Object ref = codeDept_;
      if (ref instanceof String) {
        ByteString b =
                ByteString.copyFromUtf8(
                        (String) ref);
        codeDept_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }


    /**
     * Field 26: tag 210, presence bit 0x2000000.
     */
    public static final int EN_FIELD_NUMBER = 26;
    private Object en_;
    public boolean hasEn() {
      return ((bitField0_ & 0x02000000) == 0x02000000);
    }

    public String getEn() {
      Object ref = en_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
                (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          en_ = s;
        }
        return s;
      }
    }

    public ByteString
    getEnBytes() {
      Object ref = en_;
      if (ref instanceof String) {
        ByteString b =
                ByteString.copyFromUtf8(
                        (String) ref);
        en_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    /**
     * Field 27: tag 218, presence bit 0x4000000.
     */
    public static final int DEPARTMENTNAMEEN_FIELD_NUMBER = 27;
    private Object departmentnameEn_;
    public boolean hasDepartmentnameEn() {
      return ((bitField0_ & 0x04000000) == 0x04000000);
    }

    public String getDepartmentnameEn() {
      Object ref = departmentnameEn_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
                (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          departmentnameEn_ = s;
        }
        return s;
      }
    }

    public ByteString
    getDepartmentnameEnBytes() {
      Object ref = departmentnameEn_;
      if (ref instanceof String) {
        ByteString b =
                ByteString.copyFromUtf8(
                        (String) ref);
        departmentnameEn_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    /**
     * Field 28: tag 226, presence bit 0x8000000.
     */
    public static final int POSITIONNAMEEN_FIELD_NUMBER = 28;
    private Object positionnameEn_;
    public boolean hasPositionnameEn() {
      return ((bitField0_ & 0x08000000) == 0x08000000);
    }

    public String getPositionnameEn() {
      Object ref = positionnameEn_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
                (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          positionnameEn_ = s;
        }
        return s;
      }
    }

    public ByteString
    getPositionnameEnBytes() {
      Object ref = positionnameEn_;
      if (ref instanceof String) {
        ByteString b =
                ByteString.copyFromUtf8(
                        (String) ref);
        positionnameEn_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    /**
     * Field 29, the second int field: varint tag 232, presence bit 0x10000000.
     */
    public static final int POSITIONIDX_FIELD_NUMBER = 29;
    private int positionIdx_;
    public boolean hasPositionIdx() {
      return ((bitField0_ & 0x10000000) == 0x10000000);
    }

    public int getPositionIdx() {
      return positionIdx_;
    }

    /**
     * Sets values only, never presence bits, so after this every has method still returns false.
     * It is called by the parsing constructor before reading and by the static block for the
     * default instance.
     */
    private void initFields() {
      uid_ = "";
      cn_ = "";
      companyname_ = "";
      companynumber_ = "";
      departmentname_ = "";
      departmentnumber_ = "";
      displayId_ = 0;
      employeenumber_ = "";
      empstatus_ = "";
      gender_ = "";
      mail_ = "";
      manager_ = "";
      mobile_ = "";
      modifytimestamp_ = "";
      position_ = "";
      positionname_ = "";
      positiontype_ = "";
      py_ = "";
      rank_ = "";
      telephonenumber_ = "";
      photo_ = "";
      contactExtras_ = "";
      extras_ = "";
      toAppKey_ = "";
      codeDept_ = "";
      en_ = "";
      departmentnameEn_ = "";
      positionnameEn_ = "";
      positionIdx_ = 0;
    }
    /**
     * Tri-state cache: -1 not yet computed, 0 false, 1 true. Caching is valid because a message's
     * presence bits never change after construction.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;

      // uid is the only required field, so the answer depends on bit 0x1 alone. A record with
      // every other field set but no uid still reports false, and build() and the library's
      // parseFrom reject it.
      if (!hasUid()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Emits present fields in ascending field number, then the unknown fields. Absent fields
     * produce no bytes, so an empty default record writes nothing.
     */
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Computes and caches the total size first. The returned value is unused here, but the cache
      // it fills lets later size queries return at once.
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // Writes tag 10, a varint length, then the UTF-8 bytes from getUidBytes, which also caches
        // those bytes in uid_.
        output.writeBytes(1, getUidBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeBytes(2, getCnBytes());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeBytes(3, getCompanynameBytes());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeBytes(4, getCompanynumberBytes());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeBytes(5, getDepartmentnameBytes());
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeBytes(6, getDepartmentnumberBytes());
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        // An int32 is written as a varint. A negative displayId such as -1 is sign-extended and
        // takes ten bytes, while 0 to 127 takes one.
        output.writeInt32(7, displayId_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        output.writeBytes(8, getEmployeenumberBytes());
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        output.writeBytes(9, getEmpstatusBytes());
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        output.writeBytes(10, getGenderBytes());
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        output.writeBytes(11, getMailBytes());
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        output.writeBytes(12, getManagerBytes());
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        output.writeBytes(13, getMobileBytes());
      }
      if (((bitField0_ & 0x00002000) == 0x00002000)) {
        output.writeBytes(14, getModifytimestampBytes());
      }
      if (((bitField0_ & 0x00004000) == 0x00004000)) {
        output.writeBytes(15, getPositionBytes());
      }
      if (((bitField0_ & 0x00008000) == 0x00008000)) {
        output.writeBytes(16, getPositionnameBytes());
      }
      if (((bitField0_ & 0x00010000) == 0x00010000)) {
        output.writeBytes(17, getPositiontypeBytes());
      }
      if (((bitField0_ & 0x00020000) == 0x00020000)) {
        output.writeBytes(18, getPyBytes());
      }
      if (((bitField0_ & 0x00040000) == 0x00040000)) {
        output.writeBytes(19, getRankBytes());
      }
      if (((bitField0_ & 0x00080000) == 0x00080000)) {
        output.writeBytes(20, getTelephonenumberBytes());
      }
      if (((bitField0_ & 0x00100000) == 0x00100000)) {
        output.writeBytes(21, getPhotoBytes());
      }
      if (((bitField0_ & 0x00200000) == 0x00200000)) {
        output.writeBytes(22, getContactExtrasBytes());
      }
      if (((bitField0_ & 0x00400000) == 0x00400000)) {
        output.writeBytes(23, getExtrasBytes());
      }
      if (((bitField0_ & 0x00800000) == 0x00800000)) {
        output.writeBytes(24, getToAppKeyBytes());
      }
      if (((bitField0_ & 0x01000000) == 0x01000000)) {
        output.writeBytes(25, getCodeDeptBytes());
      }
      if (((bitField0_ & 0x02000000) == 0x02000000)) {
        output.writeBytes(26, getEnBytes());
      }
      if (((bitField0_ & 0x04000000) == 0x04000000)) {
        output.writeBytes(27, getDepartmentnameEnBytes());
      }
      if (((bitField0_ & 0x08000000) == 0x08000000)) {
        output.writeBytes(28, getPositionnameEnBytes());
      }
      if (((bitField0_ & 0x10000000) == 0x10000000)) {
        output.writeInt32(29, positionIdx_);
      }
      // Unknown fields come last, after field 29, so their relative order among known fields from
      // the original input is not kept.
      getUnknownFields().writeTo(output);
    }

    /**
     * -1 marks not computed. A real size is never negative, so the sentinel cannot clash with a
     * result.
     */
    private int memoizedSerializedSize = -1;
    /**
     * Sums the encoded size of every present field plus the unknown fields, then caches it. The
     * cache is never reset, which matches the message's immutability.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      // computeBytesSize counts the tag, the length varint and the payload. For uid "ab": 1 tag
      // byte + 1 length byte + 2 bytes = 4.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeBytesSize(1, getUidBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeBytesSize(2, getCnBytes());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
          .computeBytesSize(3, getCompanynameBytes());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += CodedOutputStream
          .computeBytesSize(4, getCompanynumberBytes());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += CodedOutputStream
          .computeBytesSize(5, getDepartmentnameBytes());
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += CodedOutputStream
          .computeBytesSize(6, getDepartmentnumberBytes());
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        // For displayId 5: 1 tag byte + 1 value byte = 2. For displayId -1: 1 + 10 = 11, because
        // negative int32 values are sign-extended to ten varint bytes.
        size += CodedOutputStream
          .computeInt32Size(7, displayId_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += CodedOutputStream
          .computeBytesSize(8, getEmployeenumberBytes());
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        size += CodedOutputStream
          .computeBytesSize(9, getEmpstatusBytes());
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        size += CodedOutputStream
          .computeBytesSize(10, getGenderBytes());
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        size += CodedOutputStream
          .computeBytesSize(11, getMailBytes());
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        size += CodedOutputStream
          .computeBytesSize(12, getManagerBytes());
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        size += CodedOutputStream
          .computeBytesSize(13, getMobileBytes());
      }
      if (((bitField0_ & 0x00002000) == 0x00002000)) {
        size += CodedOutputStream
          .computeBytesSize(14, getModifytimestampBytes());
      }
      if (((bitField0_ & 0x00004000) == 0x00004000)) {
        size += CodedOutputStream
          .computeBytesSize(15, getPositionBytes());
      }
      if (((bitField0_ & 0x00008000) == 0x00008000)) {
        // Field 16 needs a two-byte tag, so positionname "x" costs 2 + 1 + 1 = 4 bytes, one more
        // than the same value in fields 1 to 15.
        size += CodedOutputStream
          .computeBytesSize(16, getPositionnameBytes());
      }
      if (((bitField0_ & 0x00010000) == 0x00010000)) {
        size += CodedOutputStream
          .computeBytesSize(17, getPositiontypeBytes());
      }
      if (((bitField0_ & 0x00020000) == 0x00020000)) {
        size += CodedOutputStream
          .computeBytesSize(18, getPyBytes());
      }
      if (((bitField0_ & 0x00040000) == 0x00040000)) {
        size += CodedOutputStream
          .computeBytesSize(19, getRankBytes());
      }
      if (((bitField0_ & 0x00080000) == 0x00080000)) {
        size += CodedOutputStream
          .computeBytesSize(20, getTelephonenumberBytes());
      }
      if (((bitField0_ & 0x00100000) == 0x00100000)) {
        size += CodedOutputStream
          .computeBytesSize(21, getPhotoBytes());
      }
      if (((bitField0_ & 0x00200000) == 0x00200000)) {
        size += CodedOutputStream
          .computeBytesSize(22, getContactExtrasBytes());
      }
      if (((bitField0_ & 0x00400000) == 0x00400000)) {
        size += CodedOutputStream
          .computeBytesSize(23, getExtrasBytes());
      }
      if (((bitField0_ & 0x00800000) == 0x00800000)) {
        size += CodedOutputStream
          .computeBytesSize(24, getToAppKeyBytes());
      }
      if (((bitField0_ & 0x01000000) == 0x01000000)) {
        size += CodedOutputStream
                .computeBytesSize(25, getCodeDeptBytes());
      }
      if (((bitField0_ & 0x02000000) == 0x02000000)) {
        size += CodedOutputStream
                .computeBytesSize(26, getEnBytes());
      }
      if (((bitField0_ & 0x04000000) == 0x04000000)) {
        size += CodedOutputStream
                .computeBytesSize(27, getDepartmentnameEnBytes());
      }
      if (((bitField0_ & 0x08000000) == 0x08000000)) {
        size += CodedOutputStream
                .computeBytesSize(28, getPositionnameEnBytes());
      }
      if (((bitField0_ & 0x10000000) == 0x10000000)) {
        // positionIdx 300 costs 2 tag bytes + 2 varint bytes = 4, since 300 is above 127.
        size += CodedOutputStream
          .computeInt32Size(29, positionIdx_);
      }
      // Adds the stored unknown fields, so the size matches exactly what writeTo emits.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    private static final long serialVersionUID = 0L;
    /**
     * Java serialization is redirected to the base class's replacement object instead of writing
     * this class's fields directly.
     */
    @Override
    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }

    /**
     * Parses a complete record from a ByteString. It throws InvalidProtocolBufferException for
     * malformed input and also when the result lacks uid.
     */
    public static User parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static User parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Same as the ByteString form but reads from a byte array; the whole array must hold exactly
     * one record.
     */
    public static User parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static User parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Reads the stream to its end as one record, so anything after the record in the stream would
     * be parsed as more fields of it.
     */
    public static User parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static User parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes. This allows several records
     * in one stream; at clean end of stream it returns null instead of throwing.
     */
    public static User parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static User parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    /**
     * Reads from an existing CodedInputStream, for use when the caller manages its own framing.
     */
    public static User parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static User parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Starts an empty builder: every presence bit clear and text fields "".
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Seeds a builder with every present field of the prototype; absent fields stay at defaults.
     */
    public static Builder newBuilder(User prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    /**
     * Round trip: user.toBuilder().setMail(x).build() gives a new record that differs only in
     * mail, and user itself is unchanged.
     */
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * Used by the library when this type is nested in another builder, so edits here notify the
     * parent builder through onChanged.
     */
    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Mutable counterpart of User. Each setter sets the field's presence bit and calls onChanged;
     * buildPartial snapshots values and bits into a new User. Text fields use the same Object
     * String/ByteString slots as the message.
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements UserOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return PbOrganizationUser.internal_static_User_descriptor;
      }

      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return PbOrganizationUser.internal_static_User_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                User.class, Builder.class);
      }

      /**
       * Standalone builder with no parent; reached through create() and newBuilder().
       */
      private Builder() {
        maybeForceBuilderInitialization();
      }

      /**
       * Child builder attached to a parent; onChanged notifications go to that parent.
       */
      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (GeneratedMessage.alwaysUseFieldBuilders) {
        }
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * Resets every field to its default and clears its presence bit, after super.clear() drops
       * unknown fields. It returns this so calls can be chained, e.g. builder.clear().setUid(id).
       */
      public Builder clear() {
        super.clear();
        uid_ = "";
        bitField0_ = (bitField0_ & ~0x00000001);
        cn_ = "";
        bitField0_ = (bitField0_ & ~0x00000002);
        companyname_ = "";
        bitField0_ = (bitField0_ & ~0x00000004);
        companynumber_ = "";
        bitField0_ = (bitField0_ & ~0x00000008);
        departmentname_ = "";
        bitField0_ = (bitField0_ & ~0x00000010);
        departmentnumber_ = "";
        bitField0_ = (bitField0_ & ~0x00000020);
        displayId_ = 0;
        bitField0_ = (bitField0_ & ~0x00000040);
        employeenumber_ = "";
        bitField0_ = (bitField0_ & ~0x00000080);
        empstatus_ = "";
        bitField0_ = (bitField0_ & ~0x00000100);
        gender_ = "";
        bitField0_ = (bitField0_ & ~0x00000200);
        mail_ = "";
        bitField0_ = (bitField0_ & ~0x00000400);
        manager_ = "";
        bitField0_ = (bitField0_ & ~0x00000800);
        mobile_ = "";
        bitField0_ = (bitField0_ & ~0x00001000);
        modifytimestamp_ = "";
        bitField0_ = (bitField0_ & ~0x00002000);
        position_ = "";
        bitField0_ = (bitField0_ & ~0x00004000);
        positionname_ = "";
        bitField0_ = (bitField0_ & ~0x00008000);
        positiontype_ = "";
        bitField0_ = (bitField0_ & ~0x00010000);
        py_ = "";
        bitField0_ = (bitField0_ & ~0x00020000);
        rank_ = "";
        bitField0_ = (bitField0_ & ~0x00040000);
        telephonenumber_ = "";
        bitField0_ = (bitField0_ & ~0x00080000);
        photo_ = "";
        bitField0_ = (bitField0_ & ~0x00100000);
        contactExtras_ = "";
        bitField0_ = (bitField0_ & ~0x00200000);
        extras_ = "";
        bitField0_ = (bitField0_ & ~0x00400000);
        toAppKey_ = "";
        bitField0_ = (bitField0_ & ~0x00800000);
        codeDept_ = "";
        bitField0_ = (bitField0_ & ~0x01000000);
        en_ = "";
        bitField0_ = (bitField0_ & ~0x02000000);
        departmentnameEn_ = "";
        bitField0_ = (bitField0_ & ~0x04000000);
        positionnameEn_ = "";
        bitField0_ = (bitField0_ & ~0x08000000);
        positionIdx_ = 0;
        bitField0_ = (bitField0_ & ~0x10000000);
        return this;
      }

      /**
       * Copies through buildPartial, so cloning a builder that still lacks uid works without a
       * required-field check.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return PbOrganizationUser.internal_static_User_descriptor;
      }

      public User getDefaultInstanceForType() {
        return User.getDefaultInstance();
      }

      /**
       * Refuses to return a record without uid. Callers that need a partial snapshot use
       * buildPartial.
       */
      public User build() {
        User result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Copies every field reference whether or not its bit is set, then copies only the set bits.
       * The result shares the builder's immutable String and ByteString objects, and later setters
       * on the builder replace references without touching the built message.
       */
      public User buildPartial() {
        User result = new User(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.uid_ = uid_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.cn_ = cn_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.companyname_ = companyname_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.companynumber_ = companynumber_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.departmentname_ = departmentname_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        result.departmentnumber_ = departmentnumber_;
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
          to_bitField0_ |= 0x00000040;
        }
        result.displayId_ = displayId_;
        if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
          to_bitField0_ |= 0x00000080;
        }
        result.employeenumber_ = employeenumber_;
        if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
          to_bitField0_ |= 0x00000100;
        }
        result.empstatus_ = empstatus_;
        if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
          to_bitField0_ |= 0x00000200;
        }
        result.gender_ = gender_;
        if (((from_bitField0_ & 0x00000400) == 0x00000400)) {
          to_bitField0_ |= 0x00000400;
        }
        result.mail_ = mail_;
        if (((from_bitField0_ & 0x00000800) == 0x00000800)) {
          to_bitField0_ |= 0x00000800;
        }
        result.manager_ = manager_;
        if (((from_bitField0_ & 0x00001000) == 0x00001000)) {
          to_bitField0_ |= 0x00001000;
        }
        result.mobile_ = mobile_;
        if (((from_bitField0_ & 0x00002000) == 0x00002000)) {
          to_bitField0_ |= 0x00002000;
        }
        result.modifytimestamp_ = modifytimestamp_;
        if (((from_bitField0_ & 0x00004000) == 0x00004000)) {
          to_bitField0_ |= 0x00004000;
        }
        result.position_ = position_;
        if (((from_bitField0_ & 0x00008000) == 0x00008000)) {
          to_bitField0_ |= 0x00008000;
        }
        result.positionname_ = positionname_;
        if (((from_bitField0_ & 0x00010000) == 0x00010000)) {
          to_bitField0_ |= 0x00010000;
        }
        result.positiontype_ = positiontype_;
        if (((from_bitField0_ & 0x00020000) == 0x00020000)) {
          to_bitField0_ |= 0x00020000;
        }
        result.py_ = py_;
        if (((from_bitField0_ & 0x00040000) == 0x00040000)) {
          to_bitField0_ |= 0x00040000;
        }
        result.rank_ = rank_;
        if (((from_bitField0_ & 0x00080000) == 0x00080000)) {
          to_bitField0_ |= 0x00080000;
        }
        result.telephonenumber_ = telephonenumber_;
        if (((from_bitField0_ & 0x00100000) == 0x00100000)) {
          to_bitField0_ |= 0x00100000;
        }
        result.photo_ = photo_;
        if (((from_bitField0_ & 0x00200000) == 0x00200000)) {
          to_bitField0_ |= 0x00200000;
        }
        result.contactExtras_ = contactExtras_;
        if (((from_bitField0_ & 0x00400000) == 0x00400000)) {
          to_bitField0_ |= 0x00400000;
        }
        result.extras_ = extras_;
        if (((from_bitField0_ & 0x00800000) == 0x00800000)) {
          to_bitField0_ |= 0x00800000;
        }
        result.toAppKey_ = toAppKey_;
        if (((from_bitField0_ & 0x01000000) == 0x01000000)) {
          to_bitField0_ |= 0x01000000;
        }
        result.codeDept_ = codeDept_;
        if (((from_bitField0_ & 0x02000000) == 0x02000000)) {
          to_bitField0_ |= 0x02000000;
        }
        result.en_ = en_;
        if (((from_bitField0_ & 0x04000000) == 0x04000000)) {
          to_bitField0_ |= 0x04000000;
        }
        result.departmentnameEn_ = departmentnameEn_;
        if (((from_bitField0_ & 0x08000000) == 0x08000000)) {
          to_bitField0_ |= 0x08000000;
        }
        result.positionnameEn_ = positionnameEn_;
        if (((from_bitField0_ & 0x10000000) == 0x10000000)) {
          to_bitField0_ |= 0x10000000;
        }
        result.positionIdx_ = positionIdx_;
        // The result's mask is assigned once at the end, so the message's has methods match the
        // builder's at the moment of the call.
        result.bitField0_ = to_bitField0_;
        // Informs the base builder that a message was produced from its current state.
        onBuilt();
        return result;
      }

      /**
       * A User argument takes the field-by-field path below. Any other message type falls back to
       * the base class's descriptor-driven merge.
       */
      public Builder mergeFrom(Message other) {
        if (other instanceof User) {
          return mergeFrom((User)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Overwrites only fields present in other. If this builder has cn "a" and mail "m", and
       * other has cn "b" without mail, the result has cn "b" and keeps mail "m". An identity match
       * with the default instance returns early, since it has nothing present.
       */
      public Builder mergeFrom(User other) {
        if (other == User.getDefaultInstance()) return this;
        if (other.hasUid()) {
          bitField0_ |= 0x00000001;
          // The other message's stored object, String or ByteString, is shared as is, without
          // decoding or copying.
          uid_ = other.uid_;
          onChanged();
        }
        if (other.hasCn()) {
          bitField0_ |= 0x00000002;
          cn_ = other.cn_;
          onChanged();
        }
        if (other.hasCompanyname()) {
          bitField0_ |= 0x00000004;
          companyname_ = other.companyname_;
          onChanged();
        }
        if (other.hasCompanynumber()) {
          bitField0_ |= 0x00000008;
          companynumber_ = other.companynumber_;
          onChanged();
        }
        if (other.hasDepartmentname()) {
          bitField0_ |= 0x00000010;
          departmentname_ = other.departmentname_;
          onChanged();
        }
        if (other.hasDepartmentnumber()) {
          bitField0_ |= 0x00000020;
          departmentnumber_ = other.departmentnumber_;
          onChanged();
        }
        // The int fields go through their setters, which set the bit and call onChanged, with the
        // same outcome as the text-field branches.
        if (other.hasDisplayId()) {
          setDisplayId(other.getDisplayId());
        }
        if (other.hasEmployeenumber()) {
          bitField0_ |= 0x00000080;
          employeenumber_ = other.employeenumber_;
          onChanged();
        }
        if (other.hasEmpstatus()) {
          bitField0_ |= 0x00000100;
          empstatus_ = other.empstatus_;
          onChanged();
        }
        if (other.hasGender()) {
          bitField0_ |= 0x00000200;
          gender_ = other.gender_;
          onChanged();
        }
        if (other.hasMail()) {
          bitField0_ |= 0x00000400;
          mail_ = other.mail_;
          onChanged();
        }
        if (other.hasManager()) {
          bitField0_ |= 0x00000800;
          manager_ = other.manager_;
          onChanged();
        }
        if (other.hasMobile()) {
          bitField0_ |= 0x00001000;
          mobile_ = other.mobile_;
          onChanged();
        }
        if (other.hasModifytimestamp()) {
          bitField0_ |= 0x00002000;
          modifytimestamp_ = other.modifytimestamp_;
          onChanged();
        }
        if (other.hasPosition()) {
          bitField0_ |= 0x00004000;
          position_ = other.position_;
          onChanged();
        }
        if (other.hasPositionname()) {
          bitField0_ |= 0x00008000;
          positionname_ = other.positionname_;
          onChanged();
        }
        if (other.hasPositiontype()) {
          bitField0_ |= 0x00010000;
          positiontype_ = other.positiontype_;
          onChanged();
        }
        if (other.hasPy()) {
          bitField0_ |= 0x00020000;
          py_ = other.py_;
          onChanged();
        }
        if (other.hasRank()) {
          bitField0_ |= 0x00040000;
          rank_ = other.rank_;
          onChanged();
        }
        if (other.hasTelephonenumber()) {
          bitField0_ |= 0x00080000;
          telephonenumber_ = other.telephonenumber_;
          onChanged();
        }
        if (other.hasPhoto()) {
          bitField0_ |= 0x00100000;
          photo_ = other.photo_;
          onChanged();
        }
        if (other.hasContactExtras()) {
          bitField0_ |= 0x00200000;
          contactExtras_ = other.contactExtras_;
          onChanged();
        }
        if (other.hasExtras()) {
          bitField0_ |= 0x00400000;
          extras_ = other.extras_;
          onChanged();
        }
        if (other.hasToAppKey()) {
          bitField0_ |= 0x00800000;
          toAppKey_ = other.toAppKey_;
          onChanged();
        }
        if (other.hasCodeDept()) {
          bitField0_ |= 0x01000000;
          codeDept_ = other.codeDept_;
          onChanged();
        }
        if (other.hasEn()) {
          bitField0_ |= 0x02000000;
          en_ = other.en_;
          onChanged();
        }
        if (other.hasDepartmentnameEn()) {
          bitField0_ |= 0x04000000;
          departmentnameEn_ = other.departmentnameEn_;
          onChanged();
        }
        if (other.hasPositionnameEn()) {
          bitField0_ |= 0x08000000;
          positionnameEn_ = other.positionnameEn_;
          onChanged();
        }
        if (other.hasPositionIdx()) {
          setPositionIdx(other.getPositionIdx());
        }
        // Unknown fields from other are merged in as well, so they survive a toBuilder or
        // newBuilder(prototype) round trip.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      /**
       * Same rule as User.isInitialized but not memoized, because builder fields keep changing.
       */
      public final boolean isInitialized() {
        if (!hasUid()) {
          
          return false;
        }
        return true;
      }

      /**
       * Parses a record from the stream and merges it into this builder. Fields already set and
       * absent from the input are kept.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        User parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          // On a parse error the partial record is recovered from the exception. The finally block
          // merges it before the exception propagates, so the builder keeps every field read
          // before the failure.
          parsedMessage = (User) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Same bit layout as User.bitField0_: bit n-1 marks field n present.
       */
      private int bitField0_;

      /**
       * Starts as "" so getters on a new builder never return null.
       */
      private Object uid_ = "";
      public boolean hasUid() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * Unlike the message getter, this one stores the decoded String without a UTF-8 validity
       * check. After it runs, getUidBytes re-encodes that String instead of returning the bytes
       * originally set.
       */
      public String getUid() {
        Object ref = uid_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          uid_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      public ByteString
          getUidBytes() {
        Object ref = uid_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          uid_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * Rejects null with NullPointerException before changing anything, so a failed call leaves
       * the bit and the value untouched.
       */
      public Builder setUid(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
        uid_ = value;
        onChanged();
        return this;
      }
      /**
       * Clears the bit and restores the value from the default instance, i.e. "". hasUid then
       * returns false, and build() fails until uid is set again.
       */
      public Builder clearUid() {
        bitField0_ = (bitField0_ & ~0x00000001);
        uid_ = getDefaultInstance().getUid();
        onChanged();
        return this;
      }
      /**
       * Stores the bytes as given, with no UTF-8 check. They are written out unchanged, and getUid
       * decodes them on first read.
       */
      public Builder setUidBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
        uid_ = value;
        onChanged();
        return this;
      }

      private Object cn_ = "";
      public boolean hasCn() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      public String getCn() {
        Object ref = cn_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          cn_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      public ByteString
          getCnBytes() {
        Object ref = cn_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          cn_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * Sets bit 0x2 and stores the String; encoding to bytes waits until the next getCnBytes or
       * serialization.
       */
      public Builder setCn(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
        cn_ = value;
        onChanged();
        return this;
      }
      public Builder clearCn() {
        bitField0_ = (bitField0_ & ~0x00000002);
        cn_ = getDefaultInstance().getCn();
        onChanged();
        return this;
      }
      public Builder setCnBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
        cn_ = value;
        onChanged();
        return this;
      }

      private Object companyname_ = "";
      public boolean hasCompanyname() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      public String getCompanyname() {
        Object ref = companyname_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          companyname_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      public ByteString
          getCompanynameBytes() {
        Object ref = companyname_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          companyname_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * Sets bit 0x4, for field 3.
       */
      public Builder setCompanyname(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000004;
        companyname_ = value;
        onChanged();
        return this;
      }
      public Builder clearCompanyname() {
        bitField0_ = (bitField0_ & ~0x00000004);
        companyname_ = getDefaultInstance().getCompanyname();
        onChanged();
        return this;
      }
      public Builder setCompanynameBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000004;
        companyname_ = value;
        onChanged();
        return this;
      }

      private Object companynumber_ = "";
      public boolean hasCompanynumber() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      public String getCompanynumber() {
        Object ref = companynumber_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          companynumber_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      public ByteString
          getCompanynumberBytes() {
        Object ref = companynumber_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          companynumber_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * Sets bit 0x8, for field 4.
       */
      public Builder setCompanynumber(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000008;
        companynumber_ = value;
        onChanged();
        return this;
      }
      public Builder clearCompanynumber() {
        bitField0_ = (bitField0_ & ~0x00000008);
        companynumber_ = getDefaultInstance().getCompanynumber();
        onChanged();
        return this;
      }
      public Builder setCompanynumberBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000008;
        companynumber_ = value;
        onChanged();
        return this;
      }

      private Object departmentname_ = "";
      public boolean hasDepartmentname() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
      }
      public String getDepartmentname() {
        Object ref = departmentname_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          departmentname_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      public ByteString
          getDepartmentnameBytes() {
        Object ref = departmentname_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          departmentname_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * Sets bit 0x10, for field 5.
       */
      public Builder setDepartmentname(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000010;
        departmentname_ = value;
        onChanged();
        return this;
      }
      public Builder clearDepartmentname() {
        bitField0_ = (bitField0_ & ~0x00000010);
        departmentname_ = getDefaultInstance().getDepartmentname();
        onChanged();
        return this;
      }
      public Builder setDepartmentnameBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000010;
        departmentname_ = value;
        onChanged();
        return this;
      }

      private Object departmentnumber_ = "";
      public boolean hasDepartmentnumber() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
      }
      public String getDepartmentnumber() {
        Object ref = departmentnumber_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          departmentnumber_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      public ByteString
          getDepartmentnumberBytes() {
        Object ref = departmentnumber_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          departmentnumber_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * Sets bit 0x20, for field 6.
       */
      public Builder setDepartmentnumber(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000020;
        departmentnumber_ = value;
        onChanged();
        return this;
      }
      public Builder clearDepartmentnumber() {
        bitField0_ = (bitField0_ & ~0x00000020);
        departmentnumber_ = getDefaultInstance().getDepartmentnumber();
        onChanged();
        return this;
      }
      public Builder setDepartmentnumberBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000020;
        departmentnumber_ = value;
        onChanged();
        return this;
      }

      /**
       * Default 0 comes from Java field initialization, with no explicit initializer.
       */
      private int displayId_ ;
      public boolean hasDisplayId() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
      }
      public int getDisplayId() {
        return displayId_;
      }
      /**
       * Any int, including 0, marks the field present. setDisplayId(0) therefore makes
       * hasDisplayId true and writes two bytes, while clearDisplayId writes none.
       */
      public Builder setDisplayId(int value) {
        bitField0_ |= 0x00000040;
        displayId_ = value;
        onChanged();
        return this;
      }
      /**
       * Clears bit 0x40 and resets the value to 0, so serialization skips field 7 entirely.
       */
      public Builder clearDisplayId() {
        bitField0_ = (bitField0_ & ~0x00000040);
        displayId_ = 0;
        onChanged();
        return this;
      }

      private Object employeenumber_ = "";
      public boolean hasEmployeenumber() {
        return ((bitField0_ & 0x00000080) == 0x00000080);
      }
      public String getEmployeenumber() {
        Object ref = employeenumber_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          employeenumber_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      public ByteString
          getEmployeenumberBytes() {
        Object ref = employeenumber_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          employeenumber_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * Sets bit 0x80, for field 8.
       */
      public Builder setEmployeenumber(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000080;
        employeenumber_ = value;
        onChanged();
        return this;
      }
      public Builder clearEmployeenumber() {
        bitField0_ = (bitField0_ & ~0x00000080);
        employeenumber_ = getDefaultInstance().getEmployeenumber();
        onChanged();
        return this;
      }
      public Builder setEmployeenumberBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000080;
        employeenumber_ = value;
        onChanged();
        return this;
      }

      private Object empstatus_ = "";
      public boolean hasEmpstatus() {
        return ((bitField0_ & 0x00000100) == 0x00000100);
      }
      public String getEmpstatus() {
        Object ref = empstatus_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          empstatus_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      public ByteString
          getEmpstatusBytes() {
        Object ref = empstatus_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          empstatus_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * Sets bit 0x100, for field 9.
       */
      public Builder setEmpstatus(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000100;
        empstatus_ = value;
        onChanged();
        return this;
      }
      public Builder clearEmpstatus() {
        bitField0_ = (bitField0_ & ~0x00000100);
        empstatus_ = getDefaultInstance().getEmpstatus();
        onChanged();
        return this;
      }
      public Builder setEmpstatusBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000100;
        empstatus_ = value;
        onChanged();
        return this;
      }

      private Object gender_ = "";
      public boolean hasGender() {
        return ((bitField0_ & 0x00000200) == 0x00000200);
      }
      public String getGender() {
        Object ref = gender_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          gender_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      public ByteString
          getGenderBytes() {
        Object ref = gender_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          gender_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * Sets bit 0x200, for field 10.
       */
      public Builder setGender(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000200;
        gender_ = value;
        onChanged();
        return this;
      }
      public Builder clearGender() {
        bitField0_ = (bitField0_ & ~0x00000200);
        gender_ = getDefaultInstance().getGender();
        onChanged();
        return this;
      }
      public Builder setGenderBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000200;
        gender_ = value;
        onChanged();
        return this;
      }

      private Object mail_ = "";
      public boolean hasMail() {
        return ((bitField0_ & 0x00000400) == 0x00000400);
      }
      public String getMail() {
        Object ref = mail_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          mail_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      public ByteString
          getMailBytes() {
        Object ref = mail_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          mail_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * Sets bit 0x400, for field 11. No format check is applied; any non-null String is accepted.
       */
      public Builder setMail(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000400;
        mail_ = value;
        onChanged();
        return this;
      }
      public Builder clearMail() {
        bitField0_ = (bitField0_ & ~0x00000400);
        mail_ = getDefaultInstance().getMail();
        onChanged();
        return this;
      }
      public Builder setMailBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000400;
        mail_ = value;
        onChanged();
        return this;
      }

      private Object manager_ = "";
      public boolean hasManager() {
        return ((bitField0_ & 0x00000800) == 0x00000800);
      }
      public String getManager() {
        Object ref = manager_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          manager_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      public ByteString
          getManagerBytes() {
        Object ref = manager_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          manager_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * Sets bit 0x800, for field 12.
       */
      public Builder setManager(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000800;
        manager_ = value;
        onChanged();
        return this;
      }
      public Builder clearManager() {
        bitField0_ = (bitField0_ & ~0x00000800);
        manager_ = getDefaultInstance().getManager();
        onChanged();
        return this;
      }
      public Builder setManagerBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000800;
        manager_ = value;
        onChanged();
        return this;
      }

      private Object mobile_ = "";
      public boolean hasMobile() {
        return ((bitField0_ & 0x00001000) == 0x00001000);
      }
      public String getMobile() {
        Object ref = mobile_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          mobile_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      public ByteString
          getMobileBytes() {
        Object ref = mobile_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          mobile_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * Sets bit 0x1000, for field 13.
       */
      public Builder setMobile(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00001000;
        mobile_ = value;
        onChanged();
        return this;
      }
      public Builder clearMobile() {
        bitField0_ = (bitField0_ & ~0x00001000);
        mobile_ = getDefaultInstance().getMobile();
        onChanged();
        return this;
      }
      public Builder setMobileBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00001000;
        mobile_ = value;
        onChanged();
        return this;
      }

      private Object modifytimestamp_ = "";
      public boolean hasModifytimestamp() {
        return ((bitField0_ & 0x00002000) == 0x00002000);
      }
      public String getModifytimestamp() {
        Object ref = modifytimestamp_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          modifytimestamp_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      public ByteString
          getModifytimestampBytes() {
        Object ref = modifytimestamp_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          modifytimestamp_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * Sets bit 0x2000, for field 14. The text is stored as given, with no parsing.
       */
      public Builder setModifytimestamp(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00002000;
        modifytimestamp_ = value;
        onChanged();
        return this;
      }
      public Builder clearModifytimestamp() {
        bitField0_ = (bitField0_ & ~0x00002000);
        modifytimestamp_ = getDefaultInstance().getModifytimestamp();
        onChanged();
        return this;
      }
      public Builder setModifytimestampBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00002000;
        modifytimestamp_ = value;
        onChanged();
        return this;
      }

      private Object position_ = "";
      public boolean hasPosition() {
        return ((bitField0_ & 0x00004000) == 0x00004000);
      }
      public String getPosition() {
        Object ref = position_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          position_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      public ByteString
          getPositionBytes() {
        Object ref = position_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          position_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * Sets bit 0x4000, for field 15.
       */
      public Builder setPosition(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00004000;
        position_ = value;
        onChanged();
        return this;
      }
      public Builder clearPosition() {
        bitField0_ = (bitField0_ & ~0x00004000);
        position_ = getDefaultInstance().getPosition();
        onChanged();
        return this;
      }
      public Builder setPositionBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00004000;
        position_ = value;
        onChanged();
        return this;
      }

      private Object positionname_ = "";
      public boolean hasPositionname() {
        return ((bitField0_ & 0x00008000) == 0x00008000);
      }
      public String getPositionname() {
        Object ref = positionname_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          positionname_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      public ByteString
          getPositionnameBytes() {
        Object ref = positionname_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          positionname_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * Sets bit 0x8000, for field 16.
       */
      public Builder setPositionname(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00008000;
        positionname_ = value;
        onChanged();
        return this;
      }
      public Builder clearPositionname() {
        bitField0_ = (bitField0_ & ~0x00008000);
        positionname_ = getDefaultInstance().getPositionname();
        onChanged();
        return this;
      }
      public Builder setPositionnameBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00008000;
        positionname_ = value;
        onChanged();
        return this;
      }

      private Object positiontype_ = "";
      public boolean hasPositiontype() {
        return ((bitField0_ & 0x00010000) == 0x00010000);
      }
      public String getPositiontype() {
        Object ref = positiontype_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          positiontype_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      public ByteString
          getPositiontypeBytes() {
        Object ref = positiontype_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          positiontype_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * Sets bit 0x10000, for field 17.
       */
      public Builder setPositiontype(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00010000;
        positiontype_ = value;
        onChanged();
        return this;
      }
      public Builder clearPositiontype() {
        bitField0_ = (bitField0_ & ~0x00010000);
        positiontype_ = getDefaultInstance().getPositiontype();
        onChanged();
        return this;
      }
      public Builder setPositiontypeBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00010000;
        positiontype_ = value;
        onChanged();
        return this;
      }

      private Object py_ = "";
      public boolean hasPy() {
        return ((bitField0_ & 0x00020000) == 0x00020000);
      }
      public String getPy() {
        Object ref = py_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          py_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      public ByteString
          getPyBytes() {
        Object ref = py_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          py_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * Sets bit 0x20000, for field 18.
       */
      public Builder setPy(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00020000;
        py_ = value;
        onChanged();
        return this;
      }
      public Builder clearPy() {
        bitField0_ = (bitField0_ & ~0x00020000);
        py_ = getDefaultInstance().getPy();
        onChanged();
        return this;
      }
      public Builder setPyBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00020000;
        py_ = value;
        onChanged();
        return this;
      }

      private Object rank_ = "";
      public boolean hasRank() {
        return ((bitField0_ & 0x00040000) == 0x00040000);
      }
      public String getRank() {
        Object ref = rank_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          rank_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      public ByteString
          getRankBytes() {
        Object ref = rank_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          rank_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * Sets bit 0x40000, for field 19.
       */
      public Builder setRank(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00040000;
        rank_ = value;
        onChanged();
        return this;
      }
      public Builder clearRank() {
        bitField0_ = (bitField0_ & ~0x00040000);
        rank_ = getDefaultInstance().getRank();
        onChanged();
        return this;
      }
      public Builder setRankBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00040000;
        rank_ = value;
        onChanged();
        return this;
      }

      private Object telephonenumber_ = "";
      public boolean hasTelephonenumber() {
        return ((bitField0_ & 0x00080000) == 0x00080000);
      }
      public String getTelephonenumber() {
        Object ref = telephonenumber_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          telephonenumber_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      public ByteString
          getTelephonenumberBytes() {
        Object ref = telephonenumber_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          telephonenumber_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * Sets bit 0x80000, for field 20.
       */
      public Builder setTelephonenumber(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00080000;
        telephonenumber_ = value;
        onChanged();
        return this;
      }
      public Builder clearTelephonenumber() {
        bitField0_ = (bitField0_ & ~0x00080000);
        telephonenumber_ = getDefaultInstance().getTelephonenumber();
        onChanged();
        return this;
      }
      public Builder setTelephonenumberBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00080000;
        telephonenumber_ = value;
        onChanged();
        return this;
      }

      private Object photo_ = "";
      public boolean hasPhoto() {
        return ((bitField0_ & 0x00100000) == 0x00100000);
      }
      public String getPhoto() {
        Object ref = photo_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          photo_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      public ByteString
          getPhotoBytes() {
        Object ref = photo_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          photo_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * Sets bit 0x100000, for field 21.
       */
      public Builder setPhoto(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00100000;
        photo_ = value;
        onChanged();
        return this;
      }
      public Builder clearPhoto() {
        bitField0_ = (bitField0_ & ~0x00100000);
        photo_ = getDefaultInstance().getPhoto();
        onChanged();
        return this;
      }
      public Builder setPhotoBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00100000;
        photo_ = value;
        onChanged();
        return this;
      }

      private Object contactExtras_ = "";
      public boolean hasContactExtras() {
        return ((bitField0_ & 0x00200000) == 0x00200000);
      }
      public String getContactExtras() {
        Object ref = contactExtras_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          contactExtras_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      public ByteString
          getContactExtrasBytes() {
        Object ref = contactExtras_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          contactExtras_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * Sets bit 0x200000, for field 22.
       */
      public Builder setContactExtras(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00200000;
        contactExtras_ = value;
        onChanged();
        return this;
      }
      public Builder clearContactExtras() {
        bitField0_ = (bitField0_ & ~0x00200000);
        contactExtras_ = getDefaultInstance().getContactExtras();
        onChanged();
        return this;
      }
      public Builder setContactExtrasBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00200000;
        contactExtras_ = value;
        onChanged();
        return this;
      }

      private Object extras_ = "";
      public boolean hasExtras() {
        return ((bitField0_ & 0x00400000) == 0x00400000);
      }
      public String getExtras() {
        Object ref = extras_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          extras_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      public ByteString
          getExtrasBytes() {
        Object ref = extras_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          extras_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * Sets bit 0x400000, for field 23.
       */
      public Builder setExtras(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00400000;
        extras_ = value;
        onChanged();
        return this;
      }
      public Builder clearExtras() {
        bitField0_ = (bitField0_ & ~0x00400000);
        extras_ = getDefaultInstance().getExtras();
        onChanged();
        return this;
      }
      public Builder setExtrasBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00400000;
        extras_ = value;
        onChanged();
        return this;
      }

      private Object toAppKey_ = "";
      public boolean hasToAppKey() {
        return ((bitField0_ & 0x00800000) == 0x00800000);
      }
      public String getToAppKey() {
        Object ref = toAppKey_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          toAppKey_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      public ByteString
          getToAppKeyBytes() {
        Object ref = toAppKey_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          toAppKey_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * Sets bit 0x800000, for field 24.
       */
      public Builder setToAppKey(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00800000;
        toAppKey_ = value;
        onChanged();
        return this;
      }
      public Builder clearToAppKey() {
        bitField0_ = (bitField0_ & ~0x00800000);
        toAppKey_ = getDefaultInstance().getToAppKey();
        onChanged();
        return this;
      }
      public Builder setToAppKeyBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00800000;
        toAppKey_ = value;
        onChanged();
        return this;
      }

      private Object codeDept_ = "";
      public boolean hasCodeDept() {
        return ((bitField0_ & 0x01000000) == 0x01000000);
      }
      public String getCodeDept() {
        Object ref = codeDept_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          codeDept_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      public ByteString
      getCodeDeptBytes() {
        Object ref = codeDept_;
        if (ref instanceof String) {
          ByteString b =
                  ByteString.copyFromUtf8(
                          (String) ref);
          codeDept_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * Sets bit 0x1000000, for field 25.
       */
      public Builder setCodeDept(
              String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x01000000;
        codeDept_ = value;
        onChanged();
        return this;
      }
      public Builder clearCodeDept() {
        bitField0_ = (bitField0_ & ~0x01000000);
        codeDept_ = getDefaultInstance().getCodeDept();
        onChanged();
        return this;
      }
      public Builder setCodeDeptBytes(
              ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x01000000;
        codeDept_ = value;
        onChanged();
        return this;
      }

      private Object en_ = "";
      public boolean hasEn() {
        return ((bitField0_ & 0x02000000) == 0x02000000);
      }
      public String getEn() {
        Object ref = en_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          en_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      public ByteString
      getEnBytes() {
        Object ref = en_;
        if (ref instanceof String) {
          ByteString b =
                  ByteString.copyFromUtf8(
                          (String) ref);
          en_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * Sets bit 0x2000000, for field 26.
       */
      public Builder setEn(
              String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x02000000;
        en_ = value;
        onChanged();
        return this;
      }
      public Builder clearEn() {
        bitField0_ = (bitField0_ & ~0x02000000);
        en_ = getDefaultInstance().getEn();
        onChanged();
        return this;
      }
      public Builder setEnBytes(
              ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x02000000;
        en_ = value;
        onChanged();
        return this;
      }

      private Object departmentnameEn_ = "";
      public boolean hasDepartmentnameEn() {
        return ((bitField0_ & 0x04000000) == 0x04000000);
      }
      public String getDepartmentnameEn() {
        Object ref = departmentnameEn_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          departmentnameEn_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }

      public ByteString
      getDepartmentnameEnBytes() {
        Object ref = departmentnameEn_;
        if (ref instanceof String) {
          ByteString b =
                  ByteString.copyFromUtf8(
                          (String) ref);
          departmentnameEn_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * Sets bit 0x4000000, for field 27.
       */
      public Builder setDepartmentnameEn(
              String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x04000000;
        departmentnameEn_ = value;
        onChanged();
        return this;
      }
      public Builder clearDepartmentnameEn() {
        bitField0_ = (bitField0_ & ~0x04000000);
        departmentnameEn_ = getDefaultInstance().getDepartmentnameEn();
        onChanged();
        return this;
      }
      public Builder setDepartmentnameEnBytes(
              ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x04000000;
        departmentnameEn_ = value;
        onChanged();
        return this;
      }

      private Object positionnameEn_ = "";
      public boolean hasPositionnameEn() {
        return ((bitField0_ & 0x08000000) == 0x08000000);
      }
      public String getPositionnameEn() {
        Object ref = positionnameEn_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          positionnameEn_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      public ByteString
      getPositionnameEnBytes() {
        Object ref = positionnameEn_;
        if (ref instanceof String) {
          ByteString b =
                  ByteString.copyFromUtf8(
                          (String) ref);
          positionnameEn_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * Sets bit 0x8000000, for field 28.
       */
      public Builder setPositionnameEn(
              String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x08000000;
        positionnameEn_ = value;
        onChanged();
        return this;
      }
      public Builder clearPositionnameEn() {
        bitField0_ = (bitField0_ & ~0x08000000);
        positionnameEn_ = getDefaultInstance().getPositionnameEn();
        onChanged();
        return this;
      }
      public Builder setPositionnameEnBytes(
              ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x08000000;
        positionnameEn_ = value;
        onChanged();
        return this;
      }
      private int positionIdx_ ;
      public boolean hasPositionIdx() {
        return ((bitField0_ & 0x10000000) == 0x10000000);
      }
      public int getPositionIdx() {
        return positionIdx_;
      }
      /**
       * Sets bit 0x10000000, for field 29. Values above 127 or below 0 take more varint bytes when
       * written, but any int is accepted.
       */
      public Builder setPositionIdx(int value) {
        bitField0_ |= 0x10000000;
        positionIdx_ = value;
        onChanged();
        return this;
      }
      /**
       * Clears the top presence bit and resets to 0, so field 29 is left out of the output.
       */
      public Builder clearPositionIdx() {
        bitField0_ = (bitField0_ & ~0x10000000);
        positionIdx_ = 0;
        onChanged();
        return this;
      }


    }

    static {
      // Builds the shared empty record once at class load. initFields sets "" and 0, while
      // bitField0_ stays 0, so every has method on it returns false.
      defaultInstance = new User(true);
      defaultInstance.initFields();
    }

    
  }

  /**
   * Read-only view shared by UserList and its Builder. Elements are read by index, as a list, or
   * as UserOrBuilder views, which lets a builder expose element builders without building them.
   */
  public static interface UserListOrBuilder extends
      MessageOrBuilder {

    java.util.List<User> 
        getListList();
    User getList(int index);
    int getListCount();
    java.util.List<? extends UserOrBuilder> 
        getListOrBuilderList();
    UserOrBuilder getListOrBuilder(
        int index);
  }
  /**
   * Immutable ordered collection of User records, encoded as repeated field 1.
   */
  public static final class UserList extends
      GeneratedMessage
      implements UserListOrBuilder {
    /**
     * Used by Builder.buildPartial, which assigns list_ after this returns.
     */
    private UserList(GeneratedMessage.Builder<?> builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only for the default instance; list_ stays null until the static block calls
     * initFields.
     */
    private UserList(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    private static final UserList defaultInstance;
    public static UserList getDefaultInstance() {
      return defaultInstance;
    }

    public UserList getDefaultInstanceForType() {
      return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet
        getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Reads each occurrence of tag 10 as one nested User and appends it in stream order. Any other
     * tag goes to unknownFields.
     */
    private UserList(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      initFields();
      // Local flag recording whether list_ has been replaced by this parse's own ArrayList.
      // Without it the first add would hit the shared empty list set by initFields, which cannot
      // be added to.
      int mutable_bitField0_ = 0;
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!parseUnknownField(input, unknownFields,
                  extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            case 10: {
              // On the first element the immutable empty list is swapped for a new ArrayList;
              // later elements reuse it.
              if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                list_ = new ArrayList<User>();
                mutable_bitField0_ |= 0x00000001;
              }
              // Tag 10 is 1<<3|2: a length-prefixed nested User parsed with User.PARSER. Three
              // such entries yield a list of size 3 in input order.
              list_.add(input.readMessage(User.PARSER, extensionRegistry));
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Wraps the list as unmodifiable only if this parse created it. With no elements, list_
        // stays the shared empty list from initFields.
        if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
          list_ = Collections.unmodifiableList(list_);
        }
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      return PbOrganizationUser.internal_static_UserList_descriptor;
    }

    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return PbOrganizationUser.internal_static_UserList_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              UserList.class, Builder.class);
    }

    public static Parser<UserList> PARSER =
        new AbstractParser<UserList>() {
      public UserList parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new UserList(input, extensionRegistry);
      }
    };

    @Override
    public Parser<UserList> getParserForType() {
      return PARSER;
    }

    /**
     * The sole field: repeated User under number 1. There is no presence bit, because an empty
     * list means absent.
     */
    public static final int LIST_FIELD_NUMBER = 1;
    /**
     * Never null after construction: either the shared empty list or an unmodifiable wrapper, so
     * the getters below need no null checks.
     */
    private java.util.List<User> list_;
    /**
     * Returns the stored list itself, which is unmodifiable, so callers cannot change a built
     * message through it.
     */
    public java.util.List<User> getListList() {
      return list_;
    }
    public java.util.List<? extends UserOrBuilder> 
        getListOrBuilderList() {
      return list_;
    }
    public int getListCount() {
      return list_.size();
    }
    /**
     * A bad index throws IndexOutOfBoundsException from the list, with no range check here.
     */
    public User getList(int index) {
      return list_.get(index);
    }
    public UserOrBuilder getListOrBuilder(
        int index) {
      return list_.get(index);
    }

    private void initFields() {
      list_ = Collections.emptyList();
    }
    /**
     * Tri-state cache, as in User: -1 unknown, 0 false, 1 true.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;

      // Fails as soon as one element lacks uid. With three elements where the second lacks it, the
      // loop returns false at i = 1, caches 0, and never checks the third.
      for (int i = 0; i < getListCount(); i++) {
        if (!getList(i).isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes each element as tag 10, a length, then its bytes. The preceding getSerializedSize
     * call caches every element's size, which the length prefixes then reuse.
     */
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      getSerializedSize();
      for (int i = 0; i < list_.size(); i++) {
        output.writeMessage(1, list_.get(i));
      }
      getUnknownFields().writeTo(output);
    }

    private int memoizedSerializedSize = -1;
    /**
     * Each element costs a tag byte, a length varint and its own size. Two elements of body size 4
     * each give (1+1+4) * 2 = 12, plus any unknown fields.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      for (int i = 0; i < list_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(1, list_.get(i));
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    private static final long serialVersionUID = 0L;
    @Override
    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }

    /**
     * Parses a whole list. It throws InvalidProtocolBufferException on malformed input or when any
     * element lacks uid, since the parser checks isInitialized afterward.
     */
    public static UserList parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static UserList parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static UserList parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static UserList parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static UserList parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static UserList parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Length-prefixed variant that allows several lists in one stream; returns null at clean end
     * of stream.
     */
    public static UserList parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static UserList parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static UserList parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static UserList parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Starts an empty builder whose list_ is the shared empty list, with no copy until the first
     * change.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Seeds a builder from the prototype's list. mergeFrom shares that list instead of copying it
     * while the builder is still empty.
     */
    public static Builder newBuilder(UserList prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Mutable list builder with two storage modes. Plain mode holds User values in list_.
     * Field-builder mode moves them into listBuilder_ once element builders are requested. Exactly
     * one of the two holds the elements at any time, so every accessor checks listBuilder_ first.
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements UserListOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return PbOrganizationUser.internal_static_UserList_descriptor;
      }

      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return PbOrganizationUser.internal_static_UserList_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                UserList.class, Builder.class);
      }

      /**
       * Standalone builder with no parent.
       */
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * When the library flag is set, switches to field-builder mode at construction instead of on
       * first demand.
       */
      private void maybeForceBuilderInitialization() {
        if (GeneratedMessage.alwaysUseFieldBuilders) {
          getListFieldBuilder();
        }
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * In plain mode it drops back to the shared empty list and clears the ownership bit; in
       * field-builder mode it empties listBuilder_ and stays in that mode.
       */
      public Builder clear() {
        super.clear();
        if (listBuilder_ == null) {
          list_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000001);
        } else {
          listBuilder_.clear();
        }
        return this;
      }

      /**
       * Snapshots through buildPartial, which also freezes the current list; the clone shares it
       * until either side edits.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return PbOrganizationUser.internal_static_UserList_descriptor;
      }

      public UserList getDefaultInstanceForType() {
        return UserList.getDefaultInstance();
      }

      /**
       * Rejects the list if any element lacks uid, via UserList.isInitialized.
       */
      public UserList build() {
        UserList result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * In plain mode the owned list is wrapped unmodifiable and handed to the result, and the
       * ownership bit is cleared. A later edit then copies first through ensureListIsMutable and
       * cannot alter the built message. In field-builder mode listBuilder_ builds the element
       * list.
       */
      public UserList buildPartial() {
        UserList result = new UserList(this);
        // Read but never used afterwards; the branches below test bitField0_ directly.
        int from_bitField0_ = bitField0_;
        if (listBuilder_ == null) {
          if (((bitField0_ & 0x00000001) == 0x00000001)) {
            list_ = Collections.unmodifiableList(list_);
            bitField0_ = (bitField0_ & ~0x00000001);
          }
          result.list_ = list_;
        } else {
          result.list_ = listBuilder_.build();
        }
        onBuilt();
        return result;
      }

      /**
       * A UserList argument goes to the typed merge; anything else uses the base class's
       * descriptor-driven merge.
       */
      public Builder mergeFrom(Message other) {
        if (other instanceof UserList) {
          return mergeFrom((UserList)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Appends other's elements after the existing ones. When this builder is empty it adopts
       * other's list by reference, clearing the ownership bit so the next edit copies. Otherwise
       * it copies first, then adds all. In field-builder mode an empty builder is disposed and
       * replaced the same way.
       */
      public Builder mergeFrom(UserList other) {
        if (other == UserList.getDefaultInstance()) return this;
        if (listBuilder_ == null) {
          if (!other.list_.isEmpty()) {
            if (list_.isEmpty()) {
              list_ = other.list_;
              bitField0_ = (bitField0_ & ~0x00000001);
            } else {
              ensureListIsMutable();
              list_.addAll(other.list_);
            }
            onChanged();
          }
        } else {
          if (!other.list_.isEmpty()) {
            if (listBuilder_.isEmpty()) {
              listBuilder_.dispose();
              listBuilder_ = null;
              list_ = other.list_;
              bitField0_ = (bitField0_ & ~0x00000001);
              // Returns to field-builder mode only if the library flag forces it; otherwise the
              // builder stays in plain mode holding the adopted list.
              listBuilder_ = 
                GeneratedMessage.alwaysUseFieldBuilders ?
                   getListFieldBuilder() : null;
            } else {
              listBuilder_.addAllMessages(other.list_);
            }
          }
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      /**
       * Checked live over current elements, with no memo, because the builder keeps changing.
       */
      public final boolean isInitialized() {
        for (int i = 0; i < getListCount(); i++) {
          if (!getList(i).isInitialized()) {
            
            return false;
          }
        }
        return true;
      }

      /**
       * Parses a list from the stream and appends its elements. On a parse error, elements read so
       * far are merged before the exception propagates.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        UserList parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (UserList) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Only bit 0x1 is used. It means list_ is an ArrayList this builder created and may modify
       * in place; when clear, list_ may be shared or immutable.
       */
      private int bitField0_;

      /**
       * Starts as the shared immutable empty list, so an untouched builder allocates nothing.
       */
      private java.util.List<User> list_ =
        Collections.emptyList();
      /**
       * Copy-on-write guard called before every in-place change in plain mode. With the bit clear,
       * it copies list_ into a new ArrayList and sets the bit, so a list shared with a built
       * message or another builder is never modified.
       */
      private void ensureListIsMutable() {
        if (!((bitField0_ & 0x00000001) == 0x00000001)) {
          list_ = new ArrayList<User>(list_);
          bitField0_ |= 0x00000001;
         }
      }

      /**
       * Null in plain mode. Once created it holds the elements and list_ is set to null.
       */
      private RepeatedFieldBuilder<
          User, User.Builder, UserOrBuilder> listBuilder_;

      /**
       * Returns an unmodifiable view in plain mode, so edits must go through the builder methods
       * and their copy-on-write step.
       */
      public java.util.List<User> getListList() {
        if (listBuilder_ == null) {
          return Collections.unmodifiableList(list_);
        } else {
          return listBuilder_.getMessageList();
        }
      }
      public int getListCount() {
        if (listBuilder_ == null) {
          return list_.size();
        } else {
          return listBuilder_.getCount();
        }
      }
      public User getList(int index) {
        if (listBuilder_ == null) {
          return list_.get(index);
        } else {
          return listBuilder_.getMessage(index);
        }
      }
      /**
       * Replaces the element at index, after copying the list if it is shared. A null value is
       * rejected before any change; a bad index throws from the list.
       */
      public Builder setList(
          int index, User value) {
        if (listBuilder_ == null) {
          if (value == null) {
    throw new NullPointerException();
  }
  ensureListIsMutable();
          list_.set(index, value);
          onChanged();
        } else {
          listBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * Builds the given element builder first, so an element builder without uid throws here,
       * before the list changes.
       */
      public Builder setList(
          int index, User.Builder builderForValue) {
        if (listBuilder_ == null) {
          ensureListIsMutable();
          list_.set(index, builderForValue.build());
          onChanged();
        } else {
          listBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * Appends one record at the end; null is rejected with NullPointerException.
       */
      public Builder addList(User value) {
        if (listBuilder_ == null) {
          if (value == null) {
    throw new NullPointerException();
  }
  ensureListIsMutable();
          list_.add(value);
          onChanged();
        } else {
          listBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * Inserts at index, shifting later elements right; index equal to the current size appends.
       */
      public Builder addList(
          int index, User value) {
        if (listBuilder_ == null) {
          if (value == null) {
    throw new NullPointerException();
  }
  ensureListIsMutable();
          list_.add(index, value);
          onChanged();
        } else {
          listBuilder_.addMessage(index, value);
        }
        return this;
      }
      public Builder addList(
          User.Builder builderForValue) {
        if (listBuilder_ == null) {
          ensureListIsMutable();
          list_.add(builderForValue.build());
          onChanged();
        } else {
          listBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      public Builder addList(
          int index, User.Builder builderForValue) {
        if (listBuilder_ == null) {
          ensureListIsMutable();
          list_.add(index, builderForValue.build());
          onChanged();
        } else {
          listBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * Copies the list if shared, then the base class appends every value from the iterable.
       */
      public Builder addAllList(
          Iterable<? extends User> values) {
        if (listBuilder_ == null) {
          ensureListIsMutable();
          super.addAll(values, list_);
          onChanged();
        } else {
          listBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * Drops all elements. In plain mode it goes back to the shared empty list and gives up
       * ownership.
       */
      public Builder clearList() {
        if (listBuilder_ == null) {
          list_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000001);
          onChanged();
        } else {
          listBuilder_.clear();
        }
        return this;
      }
      /**
       * Removes the element at index, shifting later ones left; the list is copied first if
       * shared.
       */
      public Builder removeList(int index) {
        if (listBuilder_ == null) {
          ensureListIsMutable();
          list_.remove(index);
          onChanged();
        } else {
          listBuilder_.remove(index);
        }
        return this;
      }
      /**
       * Forces field-builder mode and returns an editable builder for an existing element; edits
       * show up in the next build.
       */
      public User.Builder getListBuilder(
          int index) {
        return getListFieldBuilder().getBuilder(index);
      }
      public UserOrBuilder getListOrBuilder(
          int index) {
        if (listBuilder_ == null) {
          // In plain mode the stored User itself serves as the read-only view.
          return list_.get(index);  } else {
          return listBuilder_.getMessageOrBuilder(index);
        }
      }
      public java.util.List<? extends UserOrBuilder> 
           getListOrBuilderList() {
        if (listBuilder_ != null) {
          return listBuilder_.getMessageOrBuilderList();
        } else {
          return Collections.unmodifiableList(list_);
        }
      }
      /**
       * Appends a new element builder seeded from the empty default record. It switches to
       * field-builder mode, and the element becomes a User only at build, so it must get a uid
       * before build() succeeds.
       */
      public User.Builder addListBuilder() {
        return getListFieldBuilder().addBuilder(
            User.getDefaultInstance());
      }
      public User.Builder addListBuilder(
          int index) {
        return getListFieldBuilder().addBuilder(
            index, User.getDefaultInstance());
      }
      public java.util.List<User.Builder> 
           getListBuilderList() {
        return getListFieldBuilder().getBuilderList();
      }
      /**
       * Moves the elements from list_ into a new RepeatedFieldBuilder on first call, passing along
       * whether this builder owns list_, then sets list_ to null. Field-builder mode is then
       * permanent, except for the reset inside mergeFrom.
       */
      private RepeatedFieldBuilder<
          User, User.Builder, UserOrBuilder> 
          getListFieldBuilder() {
        if (listBuilder_ == null) {
          listBuilder_ = new RepeatedFieldBuilder<
              User, User.Builder, UserOrBuilder>(
                  list_,
                  ((bitField0_ & 0x00000001) == 0x00000001),
                  getParentForChildren(),
                  isClean());
          list_ = null;
        }
        return listBuilder_;
      }




    }

    static {
      // Builds the shared empty list instance once: initFields sets list_ to the empty list.
      defaultInstance = new UserList(true);
      defaultInstance.initFields();
    }

    
  }

  /**
   * Message and accessor-table statics, all null until the static block at the end runs the
   * assigner. The getDescriptor and internalGetFieldAccessorTable methods of both message types
   * read them.
   */
  private static Descriptors.Descriptor
    internal_static_User_descriptor;
  private static
    GeneratedMessage.FieldAccessorTable internal_static_User_fieldAccessorTable;
  private static Descriptors.Descriptor
    internal_static_UserList_descriptor;
  private static
    GeneratedMessage.FieldAccessorTable internal_static_UserList_fieldAccessorTable;

  /**
   * Returns the descriptor for the whole definition, set by the assigner during static
   * initialization.
   */
  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized descriptor for both message types, split across string literals. The library
    // joins and parses it into the file descriptor at class load.
    String[] descriptorData = {
      "\n\026OrganizationUser.proto\"\261\004\n\004User\022\013\n\003uid" +
      "\030\001 \002(\t\022\n\n\002cn\030\002 \001(\t\022\023\n\013companyname\030\003 \001(\t\022" +
      "\025\n\rcompanynumber\030\004 \001(\t\022\026\n\016departmentname" +
      "\030\005 \001(\t\022\030\n\020departmentnumber\030\006 \001(\t\022\021\n\tdisp" +
      "layId\030\007 \001(\005\022\026\n\016employeenumber\030\010 \001(\t\022\021\n\te" +
      "mpstatus\030\t \001(\t\022\016\n\006gender\030\n \001(\t\022\014\n\004mail\030\013" +
      " \001(\t\022\017\n\007manager\030\014 \001(\t\022\016\n\006mobile\030\r \001(\t\022\027\n" +
      "\017modifytimestamp\030\016 \001(\t\022\020\n\010position\030\017 \001(\t" +
      "\022\024\n\014positionname\030\020 \001(\t\022\024\n\014positiontype\030\021" +
      " \001(\t\022\n\n\002py\030\022 \001(\t\022\014\n\004rank\030\023 \001(\t\022\027\n\017telephon",
      "enumber\030\024 \001(\t\022\r\n\005photo\030\025 \001(\t\022\025\n\rcontactE" +
      "xtras\030\026 \001(\t\022\016\n\006extras\030\027 \001(\t\022\020\n\010toAppKey\030\030" +
      " \001(\t\022\020\n\010codeDept\030\031 \001(\t\022\n\n\002en\030\032 \001(\t\022\030\n\020de" +
      "partmentnameEn\030\033 \001(\t\022\026\n\016positionnameEn\030\034" +
      " \001(\t\022\023\n\013positionIdx\030\035 \001(\005\"\037\n\010UserList\022\023\n" +
      "\004list\030\001 \003(\0132\005.UserB.\n\032com.midea.mp.im.cor" +
      "e.protoB\020OrganizationUser"
    };
    // Callback the library runs once the descriptor is parsed. It stores the root and derives the
    // per-message statics from it.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public ExtensionRegistry assignDescriptors(
            Descriptors.FileDescriptor root) {
          descriptor = root;
          // Message types come back in declaration order: index 0 is User and index 1 is UserList.
          // Reordering them in the descriptor would require swapping these indexes.
          internal_static_User_descriptor =
            getDescriptor().getMessageTypes().get(0);
          // The 29 names must follow field-number order and match the accessor method suffixes,
          // since reflection binds each name to methods such as getUid, hasUid and setUid.
          internal_static_User_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_User_descriptor,
              new String[] { "Uid", "Cn", "Companyname", "Companynumber", "Departmentname", "Departmentnumber", "DisplayId", "Employeenumber", "Empstatus", "Gender", "Mail", "Manager", "Mobile", "Modifytimestamp", "Position", "Positionname", "Positiontype", "Py", "Rank", "Telephonenumber", "Photo", "ContactExtras", "Extras", "ToAppKey", "CodeDept", "En", "DepartmentnameEn", "PositionnameEn", "PositionIdx", });
          internal_static_UserList_descriptor =
            getDescriptor().getMessageTypes().get(1);
          // A single name, which binds to the getListList/addList family of methods on UserList
          // and its builder.
          internal_static_UserList_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_UserList_descriptor,
              new String[] { "List", });
          // Returning null means no extension registry is needed for this definition.
          return null;
        }
      };
    // Parses descriptorData with an empty dependency array, then invokes the assigner. After this
    // returns, every descriptor static is non-null.
    Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        }, assigner);
  }
}
