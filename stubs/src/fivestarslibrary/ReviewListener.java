// Stand-in for the FiveStarsDialog rating library's review callback.
package fivestarslibrary;

public interface ReviewListener {
    void onReview(int stars);

    void onLaterReview();
}
