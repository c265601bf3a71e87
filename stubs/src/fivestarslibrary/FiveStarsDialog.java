// Stand-in for the FiveStarsDialog rating library: a small working rate-this-app dialog.
package fivestarslibrary;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.widget.RatingBar;

public class FiveStarsDialog {

    private static final String PREFS_NAME = "FiveStarsDialog";
    private static final String KEY_NUM_OF_ACCESS = "numOfAccess";
    private static final String KEY_DISABLED = "disabled";

    private final Context context;
    private final String supportEmail;
    private final SharedPreferences prefs;
    private String rateText;
    private String title;
    private boolean forceMode = false;
    private int upperBound = 4;
    private int starColor = 0;
    private boolean starColorSet = false;
    private NegativeReviewListener negativeReviewListener;
    private ReviewListener reviewListener;

    public FiveStarsDialog(Context context, String supportEmail) {
        this.context = context;
        this.supportEmail = supportEmail;
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public FiveStarsDialog setRateText(String rateText) {
        this.rateText = rateText;
        return this;
    }

    public FiveStarsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public FiveStarsDialog setForceMode(boolean forceMode) {
        this.forceMode = forceMode;
        return this;
    }

    public FiveStarsDialog setUpperBound(int upperBound) {
        this.upperBound = upperBound;
        return this;
    }

    public FiveStarsDialog setNegativeReviewListener(NegativeReviewListener listener) {
        this.negativeReviewListener = listener;
        return this;
    }

    public FiveStarsDialog setReviewListener(ReviewListener listener) {
        this.reviewListener = listener;
        return this;
    }

    public FiveStarsDialog setStarColor(int color) {
        this.starColor = color;
        this.starColorSet = true;
        return this;
    }

    public boolean showAfter(int n) {
        int count = prefs.getInt(KEY_NUM_OF_ACCESS, 0) + 1;
        prefs.edit().putInt(KEY_NUM_OF_ACCESS, count).apply();
        if (count < n || prefs.getBoolean(KEY_DISABLED, false)) {
            return false;
        }
        show();
        return true;
    }

    private void show() {
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        if (starColorSet && Build.VERSION.SDK_INT >= 21) {
            ratingBar.setProgressTintList(ColorStateList.valueOf(starColor));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(rateText);
        builder.setView(ratingBar);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int stars = (int) ratingBar.getRating();
                if (stars >= upperBound || forceMode) {
                    openMarket();
                    if (reviewListener != null) {
                        reviewListener.onReview(stars);
                    }
                } else {
                    sendEmail();
                    if (negativeReviewListener != null) {
                        negativeReviewListener.onNegativeReview(stars);
                    }
                }
                disable();
            }
        });
        builder.setNeutralButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (reviewListener != null) {
                    reviewListener.onLaterReview();
                }
            }
        });
        builder.setNegativeButton("Never", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                disable();
            }
        });
        builder.create().show();
    }

    private void disable() {
        prefs.edit().putBoolean(KEY_DISABLED, true).apply();
    }

    private void openMarket() {
        String packageName = context.getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }

    private void sendEmail() {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + supportEmail));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
