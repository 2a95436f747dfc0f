// Plain stand-in for the PayPal SDK's PaymentConfirmation (com.paypal.android.sdk.payments): the record of a
// payment the PaymentActivity stand-in confirmed (only ever at a test's request). toJSONObject() gives
// {"client":{"environment":...},"response":{"id":...,"state":"approved","create_time":...,"intent":...},
// "response_type":"payment"}.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentConfirmation implements Parcelable {

    private final String mEnvironment;
    private final PayPalPayment mPayment;
    private final String mId;
    private final String mState;
    private final String mCreateTime;

    PaymentConfirmation(String environment, PayPalPayment payment, String id, String state, String createTime) {
        mEnvironment = environment;
        mPayment = payment;
        mId = id;
        mState = state;
        mCreateTime = createTime;
    }

    public PayPalPayment getPayment() {
        return mPayment;
    }

    /**
     * Here the client object holds only the environment, while the SDK's own confirmation also
     * puts its version, platform and product name there.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject client = new JSONObject();
        client.put("environment", mEnvironment);
        JSONObject response = new JSONObject();
        response.put("id", mId);
        response.put("state", mState);
        response.put("create_time", mCreateTime);
        response.put("intent", mPayment.getPaymentIntent());
        JSONObject json = new JSONObject();
        json.put("client", client);
        json.put("response", response);
        json.put("response_type", "payment");
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mEnvironment);
        dest.writeParcelable(mPayment, flags);
        dest.writeString(mId);
        dest.writeString(mState);
        dest.writeString(mCreateTime);
    }

    public static final Creator<PaymentConfirmation> CREATOR = new Creator<PaymentConfirmation>() {
        @Override
        public PaymentConfirmation createFromParcel(Parcel in) {
            String environment = in.readString();
            PayPalPayment payment = in.readParcelable(PayPalPayment.class.getClassLoader());
            return new PaymentConfirmation(environment, payment, in.readString(), in.readString(), in.readString());
        }

        @Override
        public PaymentConfirmation[] newArray(int size) {
            return new PaymentConfirmation[size];
        }
    };
}
