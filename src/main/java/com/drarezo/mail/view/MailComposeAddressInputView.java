/*
 * Builds a labelled recipient field from a title, a token-style address editor and an add-contact
 * icon, inflated from a layout and configured from XML attributes. Suggestions come from a
 * filtering adapter over the addresses DataUtil returns, and the typed text is highlighted in each
 * suggestion row. Chosen addresses become tokens, which getAddresses copies out. Focus changes on
 * the editor toggle the add-contact icon and are forwarded to an optional listener, and icon taps
 * go to a separate optional listener.
 */
package com.drarezo.mail.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melletix.k9.mail.Address;
import com.drarezo.mail.DataUtil;
import com.drarezo.mail.R;
import com.drarezo.mail.tokenautocomplete.FilteredArrayAdapter;
import com.drarezo.mail.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MailComposeAddressInputView extends RelativeLayout implements View.OnFocusChangeListener, TokenCompleteTextView.TokenListener<Address> {
    public static String TAG = MailComposeAddressInputView.class.getSimpleName();
    TextView title;
    MailCompletionView content;
    ImageView add_contact;

    /**
     * Read from XML attributes in init and applied only once, at the end of init; later calls to
     * the setters override them.
     */
    String def_title;
    boolean def_isShow;
    ArrayAdapter<Address> addressAdapter;
    /**
     * Optional; while null, focus changes only toggle the icon and are not forwarded.
     */
    private OnEditFocusChangeListener mListener;
    private OnAddContactListener onAddContactListener;
    private static final Pattern EMAIL_PATTERN = Pattern.compile("^(\\w+((-\\w+)|(\\.\\w+))*)\\+\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$ ");

    String def_hint;
    public MailComposeAddressInputView(Context context) {
        super(context);
        init(context, null);
    }

    public MailComposeAddressInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MailComposeAddressInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    /**
     * Passing this as the parent attaches the inflated layout to this view, so the views found
     * below are its own children and exist before any setter runs.
     */
    private void init(final Context context, AttributeSet attrs) {

        final View view = LayoutInflater.from(context).inflate(R.layout.view_compose_address_input, this);
        title = (TextView) view.findViewById(R.id.title);
        content = (MailCompletionView) view.findViewById(R.id.content);
        add_contact = (ImageView) view.findViewById(R.id.add_contact);
        // A threshold of 1 asks for suggestions from the first typed character, and the editor is
        // told to refuse a token equal to one already present.
        content.setThreshold(1);
        content.allowDuplicates(false);

        // The candidate list is fetched once, while the view is built, so suggestions reflect the
        // addresses known at that moment.
        addressAdapter = new FilteredArrayAdapter<Address>(getContext(), R.layout.item_compose_search_address, DataUtil.getAllAddress(getContext(), null, null)) {
            // Lowercased mask from the most recent keepObject call; getView reads it for
            // highlighting. It is null until the first filter, and setKeywordColor then returns
            // empty text.
            public String keyWords;

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list offers one and inflates a new row only
                // otherwise.
                if (convertView == null) {
                    LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = l.inflate(R.layout.item_compose_search_address, parent, false);
                }

                Address p = getItem(position);
                if (p != null) {
                    ((TextView) convertView.findViewById(R.id.name)).setText(setKeywordColor(getContext(),p.getPersonal(),keyWords, R.color.color_a1));
                    ((TextView) convertView.findViewById(R.id.address)).setText(setKeywordColor(getContext(), p.getAddress(), keyWords, R.color.color_a1));
                }

                return convertView;
            }

            // Keeps an address when its name or address contains the mask, ignoring case. For
            // example, mask "Ann" becomes "ann" and keeps a contact named "Joanne", because
            // "joanne" contains "ann".
            @Override
            protected boolean keepObject(Address address, String mask) {
                String mask_lower = mask.toLowerCase();
                keyWords = mask_lower;
                return address.getPersonal().toLowerCase().contains(mask_lower) || address.getAddress().toLowerCase().contains(mask_lower);
            }
        };
        content.setAdapter(addressAdapter);
        content.setTokenListener(this);
        content.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        // Defaults apply when an attribute is absent: no title, no hint, and the add-contact icon
        // hidden.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.MailComposeAddressInputView);
        try {
            def_title = arr.getString(R.styleable.MailComposeAddressInputView_address_title);
            def_isShow = arr.getBoolean(R.styleable.MailComposeAddressInputView_show_add_contact, false);
            def_hint = arr.getString(R.styleable.MailComposeAddressInputView_address_hint);
            arr.recycle();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        content.setOnFocusChangeListener(this);
        add_contact.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAddContactListener != null) {
                    onAddContactListener.onAddContact(v);
                }
            }
        });
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Applied last, once views and attributes are ready; the icon state set here lasts only
        // until the first focus change.
        content.setHint(def_hint);
        setAddressTitle(def_title);
        setAddIConShow(def_isShow);

    }

    public void setAddressTitle(String str) {
        title.setText(str);
    }

    public void setAddIConShow(boolean isShow) {
        add_contact.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Returns the title with each occurrence of mask coloured, or empty text when either string is
     * empty or null. Matching is case-sensitive against the title as given.
     */
    @NonNull
    private CharSequence setKeywordColor(@NonNull Context context, @NonNull String title, @NonNull String mask, @ColorRes int color) {
        CharSequence charSequence = "";
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(mask)) {
            int index = 0;
            SpannableStringBuilder sb = new SpannableStringBuilder(title);
            charSequence = sb;
            // Each match is coloured and the search resumes just past it, so matches never
            // overlap. For title "aaa" and mask "aa", only 0 to 2 is coloured: the next search
            // starts at 2 and finds nothing.
            while (index > -1) {
                index = title.indexOf(mask, index);
                if (index != -1) {
                    sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, color)), index, Math.min(title.length(), index + mask.length()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    index = index + mask.length();
                }
            }
        }
        return charSequence;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The add-contact icon is visible exactly while the editor has focus, whatever the XML
        // default was.
        setAddIConShow(hasFocus);
        if (mListener != null) {
            mListener.onFocusChange(v, hasFocus);
        }
    }

    private boolean isEamilAddress(String s) {
        Matcher mather = EMAIL_PATTERN.matcher(s);
        return mather.matches();
    }


    /**
     * Returns a new list, so changing it does not change the tokens in the editor.
     */
    public List<Address> getAddresses() {
        List<Address> list = new ArrayList<>();

        list.addAll(content.getObjects());
        return list;
    }

    public void requestEditFocus() {
        content.requestFocus();
    }

    /**
     * Adds a token directly, bypassing the suggestion list.
     */
    public void addAddress(Address address){
        content.addObject(address);
    }

    /**
     * Token events are only logged here; the token list itself is kept by the editor.
     */
    @Override
    public void onTokenAdded(Address token) {
        Log.d(TAG, "Added: " + token);
    }

    @Override
    public void onTokenRemoved(Address token) {
        Log.d(TAG, "Removed: " + token);
    }

    public void setOnEditFocusChangeListener(OnEditFocusChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * 接口
     */
    public interface OnEditFocusChangeListener {
        void onFocusChange(View v, boolean hasFocus);
    }

    public void setOnAddContactListener(OnAddContactListener listener) {
        this.onAddContactListener = listener;
    }

    /**
     * 接口
     */
    public interface OnAddContactListener {
        void onAddContact(View v);
    }
}
