// Stand-in for the FiveStarsDialog rating library's negative review callback.
package fivestarslibrary;

public interface NegativeReviewListener {
    void onNegativeReview(int stars);
}
