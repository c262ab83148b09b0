package app.main;

import java.util.List;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import online.dalvalor.astrodico3.CalculAstro;
import online.dalvalor.astrodico3.MainActivity;

import app.billing.BillingResult;
import app.billing.PurchasesListener;

public final class AstroHelper implements PurchasesListener, ActivityResultCallback {
    public static final AstroHelper activityResultCallback = new AstroHelper();
    public static final AstroHelper PURCHASES_LISTENER = new AstroHelper();

    public static double subtractSquareTerm(double a, double b, double c, double d) {
        return d - a * b * c;
    }

    public static double addCubicTerm(double a, double b, double c, double d, double e) {
        return e + a * b * c * d;
    }

    public static double addSineOfSum(double ar, double sw, double ch, double lat) {
        return lat + ch * Math.sin(ar + sw);
    }

    public static double addSineOfDifference(double ar, double sw, double ch, double lat) {
        return lat + ch * Math.sin(ar - sw);
    }

    @Override
    public void onActivityResult(Object result) {
        ActivityResult activityResult = (ActivityResult) result;
        int defaultInt = CalculAstro.DEFAULT_INT;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        byte[] keyData = MainActivity.keyData;
    }

}
