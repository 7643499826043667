/*
 * Stand-in for the recyclerview-animators library's AnimateViewHolder (not served by the
 * registry): a RecyclerView.ViewHolder whose add/remove animations the holder itself runs.
 */
package jp.wasabeef.recyclerview.animators.holder;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AnimateViewHolder extends RecyclerView.ViewHolder {

    public AnimateViewHolder(View itemView) {
        super(itemView);
    }

    /** Puts the view back to its resting state before a remove animation. */
    public void preAnimateRemoveImpl() {
        ViewCompat.setAlpha(itemView, 1);
    }

    /** Puts the view to its starting state before an add animation. */
    public void preAnimateAddImpl() {
        ViewCompat.setAlpha(itemView, 1);
    }

    public abstract void animateRemoveImpl(ViewPropertyAnimatorListener listener);

    public abstract void animateAddImpl(ViewPropertyAnimatorListener listener);
}
