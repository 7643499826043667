/*
 * Connects UnPackActivity's ButterKnife-annotated fields and click handlers to the views found
 * under source. The constructor looks up each required view and stores it in the matching target
 * field. For ids with click handlers it also keeps the view in a private field and wraps the
 * handler in a DebouncingOnClickListener. unbind reverses this by nulling the target's view
 * fields, detaching every listener it attached and dropping the target, so it works once and a
 * second call throws IllegalStateException.
 */
package com.branoro.luckymoney.activity;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branoro.luckymoney.R;

/**
 * Generic over T so the same bindings serve subclasses of UnPackActivity. The target's fields and
 * handlers are package-private, which is why this class sits in the same package.
 */
public class UnPackActivity_ViewBinding<T extends UnPackActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the listeners set on the seven views that have click
     * handlers.
     */
    private View unpackMainLayoutView;
    private View unpackCloseView;
    private View packCloseView;
    private View overdueCloseView;
    private View unpackStickerView;
    private View unpackReadView;
    private View packReadView;

    /**
     * findRequiredView throws if an id is missing under source, and the description string names
     * the field or method in its message.
     */
    @UiThread
    public UnPackActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // unpack_main_layout is both a bound field and a click target, so a single lookup feeds
        // the field, the private reference and the listener.
        view = Utils.findRequiredView(source, R.id.unpack_main_layout, "field 'unpack_main_layout' and method 'clickClose4'");
        target.unpack_main_layout = view;
        unpackMainLayoutView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // previous one, so a double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickClose4();
            }
        });
        target.unpack_layout = Utils.findRequiredView(source, R.id.unpack_layout, "field 'unpack_layout'");
        target.overdue_layout = Utils.findRequiredView(source, R.id.overdue_layout, "field 'overdue_layout'");
        target.unpack_who = Utils.findRequiredViewAsType(source, R.id.unpack_who, "field 'unpack_who'", ImageView.class);
        target.unpack_name = Utils.findRequiredViewAsType(source, R.id.unpack_name, "field 'unpack_name'", TextView.class);
        target.unpack_type = Utils.findRequiredViewAsType(source, R.id.unpack_type, "field 'unpack_type'", ImageView.class);
        target.unpack_greeting = Utils.findRequiredViewAsType(source, R.id.unpack_greeting, "field 'unpack_greeting'", TextView.class);
        target.pack_layout = Utils.findRequiredView(source, R.id.pack_layout, "field 'pack_layout'");
        target.pack_who = Utils.findRequiredViewAsType(source, R.id.pack_who, "field 'pack_who'", ImageView.class);
        target.overdue_who = Utils.findRequiredViewAsType(source, R.id.overdue_who, "field 'overdue_who'", ImageView.class);
        target.pack_name = Utils.findRequiredViewAsType(source, R.id.pack_name, "field 'pack_name'", TextView.class);
        target.overdue_name = Utils.findRequiredViewAsType(source, R.id.overdue_name, "field 'overdue_name'", TextView.class);
        target.pack_message = Utils.findRequiredViewAsType(source, R.id.pack_message, "field 'pack_message'", TextView.class);
        // These ids have handlers but no field, so the view is held only by this object.
        view = Utils.findRequiredView(source, R.id.unpack_close, "method 'clickClose1'");
        unpackCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickClose1();
            }
        });
        view = Utils.findRequiredView(source, R.id.pack_close, "method 'clickClose2'");
        packCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickClose2();
            }
        });
        view = Utils.findRequiredView(source, R.id.overdue_close, "method 'clickClose3'");
        overdueCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickClose3();
            }
        });
        view = Utils.findRequiredView(source, R.id.unpack_sticker, "method 'clickSticker'");
        unpackStickerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSticker();
            }
        });
        view = Utils.findRequiredView(source, R.id.unpack_read, "method 'clickUnPackRead'");
        unpackReadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickUnPackRead();
            }
        });
        view = Utils.findRequiredView(source, R.id.pack_read, "method 'clickPackRead'");
        packReadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPackRead();
            }
        });

        // The string is read once at bind time from source's Resources.
        Resources res = source.getResources();
        target.lm_luckymoney = res.getString(R.string.lm_luckymoney);
    }

    /**
     * Subclass bindings must call this. The target is copied to a local and checked first, so a
     * second unbind fails fast instead of reaching the already-nulled listener views.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.unpack_main_layout = null;
        target.unpack_layout = null;
        target.overdue_layout = null;
        target.unpack_who = null;
        target.unpack_name = null;
        target.unpack_type = null;
        target.unpack_greeting = null;
        target.pack_layout = null;
        target.pack_who = null;
        target.overdue_who = null;
        target.pack_name = null;
        target.overdue_name = null;
        target.pack_message = null;

        // Listeners are detached before the references are dropped, so the views no longer hold
        // handlers that point back at target.
        unpackMainLayoutView.setOnClickListener(null);
        unpackMainLayoutView = null;
        unpackCloseView.setOnClickListener(null);
        unpackCloseView = null;
        packCloseView.setOnClickListener(null);
        packCloseView = null;
        overdueCloseView.setOnClickListener(null);
        overdueCloseView = null;
        unpackStickerView.setOnClickListener(null);
        unpackStickerView = null;
        unpackReadView.setOnClickListener(null);
        unpackReadView = null;
        packReadView.setOnClickListener(null);
        packReadView = null;

        // Clearing target last is what the null check above uses to detect a spent binding.
        this.target = null;
    }
}
