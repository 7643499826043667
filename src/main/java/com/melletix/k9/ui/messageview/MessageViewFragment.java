/*
 * Loads one message from the account's remote store on an io thread, then shows it on the main
 * thread and lets the user flip its flagged state. newInstance puts the MessageReference in the
 * arguments. onViewCreated reads it back, fetches the body, sets SEEN on the server and works out
 * whether the message is flagged. show then fills the header and body and reports the flag state
 * to the host. toggleFlag sends the opposite of mFlagged to the server and stores the answer. Both
 * background calls go into mDisposables, which onDestroyView clears.
 */
package com.melletix.k9.ui.messageview;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.R;
import com.melletix.k9.activity.MessageReference;
import com.melletix.k9.mail.FetchProfile;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.Part;
import com.melletix.k9.mail.internet.MessageExtractor;
import com.melletix.k9.mailstore.LocalMessage;
import com.melletix.k9.view.MessageHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Shows one message of the account's server: header, body text, and a flag action. Opening it marks
 * it read on the server. The host activity is the listener.
 */
public class MessageViewFragment extends Fragment {
    private static final String ARG_REFERENCE = "reference";

    private MessageViewFragmentListener mListener;
    private MessageReference mReference;
    private LocalMessage mMessage;
    private boolean mFlagged;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public static MessageViewFragment newInstance(MessageReference reference) {
        MessageViewFragment fragment = new MessageViewFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_REFERENCE, reference);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast, so the host activity must implement MessageViewFragmentListener or
        // attaching throws ClassCastException.
        mListener = (MessageViewFragmentListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mail_fragment_message_view, container, false);
        view.findViewById(R.id.message_flag).setOnClickListener(v -> toggleFlag());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The reference is only read from the arguments, so the fragment has to be created through
        // newInstance, which sets them.
        mReference = getArguments().getParcelable(ARG_REFERENCE);
        final Account account = Preferences.getPreferences(getContext()).getAccount(mReference.getAccountUuid());
        // Progress is switched on before the load and switched off again by show or by the error
        // handler.
        mListener.setProgress(true);
        mDisposables.add(Observable.fromCallable(() -> {
            Folder<Message> folder = account.getRemoteStore().getFolder(mReference.getFolderName());
            try {
                Message message = folder.getMessage(mReference.getUid());
                FetchProfile fp = new FetchProfile();
                fp.add(FetchProfile.Item.BODY);
                // The body is fetched before the message is wrapped, so show can extract its
                // viewable parts.
                folder.fetch(Collections.singletonList(message), fp, null);
                folder.setFlags(Collections.singletonList(message), EnumSet.of(Flag.SEEN), true);
                boolean flagged = false;
                // The flagged state comes from searching the folder for all FLAGGED messages and
                // matching uids; the |= keeps true once any uid matches.
                for (Message m : folder.search(null, Folder.SearchCondition.NONE, EnumSet.of(Flag.FLAGGED), null)) {
                    flagged |= m.getUid().equals(message.getUid());
                }
                // mFlagged is written here on the io thread and read by show on the main thread
                // after observeOn.
                mFlagged = flagged;
                return new LocalMessage(account.getUuid(), mReference.getFolderName(), message);
            } finally {
                // The folder is closed in finally, whether the fetch succeeds or throws.
                folder.close();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::show, e -> {
            // On failure the exception's message is shown in the body view in place of the text.
            mListener.setProgress(false);
            ((TextView) getView().findViewById(R.id.message_body)).setText(e.getMessage());
        }));
    }

    private void show(LocalMessage message) {
        mMessage = message;
        MessageHeader header = getView().findViewById(R.id.message_header);
        header.populate(message);
        mListener.messageHeaderViewAvailable(header);
        mListener.displayMessageSubject(message.getSubject());
        List<Part> viewables = new ArrayList<>();
        // The text of each viewable part is appended in order; a part with no text adds nothing.
        MessageExtractor.findViewablesAndAttachments(message, viewables, null);
        StringBuilder html = new StringBuilder();
        for (Part part : viewables) {
            String text = MessageExtractor.getTextFromPart(part);
            html.append(text == null ? "" : text);
        }
        ((TextView) getView().findViewById(R.id.message_body)).setText(Html.fromHtml(html.toString()).toString().trim());
        mListener.onToggleFlagged(mFlagged);
        mListener.setProgress(false);
    }

    private void toggleFlag() {
        // A tap before the load has finished does nothing, as there is no message to flag yet.
        if (mMessage == null) {
            return;
        }
        // The new state is computed before the background call, but mFlagged changes only when the
        // server call returns.
        final boolean flagged = !mFlagged;
        final Account account = Preferences.getPreferences(getContext()).getAccount(mReference.getAccountUuid());
        mDisposables.add(Observable.fromCallable(() -> {
            Folder<Message> folder = account.getRemoteStore().getFolder(mReference.getFolderName());
            try {
                folder.setFlags(Collections.singletonList(mMessage), EnumSet.of(Flag.FLAGGED), flagged);
                return flagged;
            } finally {
                folder.close();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(state -> {
            mFlagged = state;
            mListener.onToggleFlagged(state);
        }, e -> mListener.setProgress(false)));
    }

    @Override
    public void onDestroyView() {
        // Disposing the pending calls keeps show and the flag handler from running after the view
        // is gone, since both use the view or the listener.
        mDisposables.clear();
        super.onDestroyView();
    }

    /** What the host is told of and asked to do. */
    public interface MessageViewFragmentListener {
        void onForward(LocalMessage message);

        void disableDeleteAction();

        void onReplyAll(LocalMessage message);

        void onReply(LocalMessage message);

        void displayMessageSubject(String title);

        /**
         * Called with true when the load starts, and with false when it is shown or fails, or when
         * a flag change fails.
         */
        void setProgress(boolean enable);

        void showNextMessageOrReturn();

        /**
         * Receives the flagged state after the load and after each flag change the server accepts.
         */
        void onToggleFlagged(boolean state);

        void messageHeaderViewAvailable(MessageHeader messageHeaderView);

        void updateMenu();
    }
}
