/*
 * Holds four arithmetic helpers that each add or subtract a product, or a scaled sine of a sum or
 * difference, from an accumulated value. It also holds two shared instances, registered as an
 * activity-result callback and a purchases listener, whose callbacks change no state.
 */
package app.main;

import java.util.List;

import androidx.activity.result.ActivityResultCallback;

import online.dalvalor.astrodico3.MainActivity;

import app.billing.BillingResult;
import app.billing.PurchasesListener;

public final class AstroHelper implements PurchasesListener, ActivityResultCallback {
    public static final AstroHelper activityResultCallback = new AstroHelper();
    public static final AstroHelper PURCHASES_LISTENER = new AstroHelper();

    /**
     * Example: subtractSquareTerm(2, 3, 4, 30) returns 30 - 2*3*4 = 6; addCubicTerm multiplies
     * four factors the same way before adding.
     */
    public static double subtractSquareTerm(double a, double b, double c, double d) {
        return d - a * b * c;
    }

    public static double addCubicTerm(double a, double b, double c, double d, double e) {
        return e + a * b * c * d;
    }

    public static double addSineOfSum(double a, double b, double amplitude, double value) {
        return value + amplitude * Math.sin(a + b);
    }

    public static double addSineOfDifference(double a, double b, double amplitude, double value) {
        return value + amplitude * Math.sin(a - b);
    }

    @Override
    public void onActivityResult(Object result) {
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        byte[] keyData = MainActivity.keyData;
    }

}
