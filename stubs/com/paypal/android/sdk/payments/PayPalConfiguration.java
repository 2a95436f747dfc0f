// Plain stand-in for the PayPal SDK's PayPalConfiguration (com.paypal.android.sdk.payments): the merchant
// settings the app hands to PayPalService and PaymentActivity. Billing is not rebuilt.
package com.paypal.android.sdk.payments;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class PayPalConfiguration implements Parcelable {

    private String mEnvironment;
    private String mClientId;
    private boolean mAcceptCreditCards = true;
    private String mMerchantName;
    private Uri mMerchantPrivacyPolicyUri;
    private Uri mMerchantUserAgreementUri;

    public PayPalConfiguration() {
    }

    public PayPalConfiguration environment(String environment) {
        mEnvironment = environment;
        return this;
    }

    public PayPalConfiguration clientId(String clientId) {
        mClientId = clientId;
        return this;
    }

    public PayPalConfiguration acceptCreditCards(boolean acceptCreditCards) {
        mAcceptCreditCards = acceptCreditCards;
        return this;
    }

    public PayPalConfiguration merchantName(String merchantName) {
        mMerchantName = merchantName;
        return this;
    }

    public PayPalConfiguration merchantPrivacyPolicyUri(Uri uri) {
        mMerchantPrivacyPolicyUri = uri;
        return this;
    }

    public PayPalConfiguration merchantUserAgreementUri(Uri uri) {
        mMerchantUserAgreementUri = uri;
        return this;
    }

    String getEnvironment() {
        return mEnvironment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mEnvironment);
        dest.writeString(mClientId);
        dest.writeInt(mAcceptCreditCards ? 1 : 0);
        dest.writeString(mMerchantName);
        dest.writeParcelable(mMerchantPrivacyPolicyUri, flags);
        dest.writeParcelable(mMerchantUserAgreementUri, flags);
    }

    public static final Creator<PayPalConfiguration> CREATOR = new Creator<PayPalConfiguration>() {
        @Override
        public PayPalConfiguration createFromParcel(Parcel in) {
            PayPalConfiguration config = new PayPalConfiguration();
            config.mEnvironment = in.readString();
            config.mClientId = in.readString();
            config.mAcceptCreditCards = in.readInt() != 0;
            config.mMerchantName = in.readString();
            config.mMerchantPrivacyPolicyUri = in.readParcelable(Uri.class.getClassLoader());
            config.mMerchantUserAgreementUri = in.readParcelable(Uri.class.getClassLoader());
            return config;
        }

        @Override
        public PayPalConfiguration[] newArray(int size) {
            return new PayPalConfiguration[size];
        }
    };
}
