package com.branoro.map.sdk.rest.result;

/**
 * The data of widget/comment/getCommentAndScore.
 */
public class CommentAndScore {

    /**
     * total counts the comments, and score is the rating, carried as a float.
     */
    private int total;
    private float score;

    public int getTotal() {
        return total;
    }

    public float getScore() {
        return score;
    }
}
