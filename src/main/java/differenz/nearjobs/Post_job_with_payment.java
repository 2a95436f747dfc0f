/*
 * Payment screen that switches between a PayPal panel and a cash panel according to which payment
 * radio button is checked.
 */
package differenz.nearjobs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

public class Post_job_with_payment extends Activity{
	RadioGroup payMethod;
	RadioButton rd_paypal,rd_cc,rd_cash;
	LinearLayout choosePaypal,chooseCash;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.post_job_with_payment);
     initializeComponents();
  }
  public void initializeComponents()
  {
	  choosePaypal=(LinearLayout)findViewById(R.id.choosePaypalLayout);
	  chooseCash=(LinearLayout)findViewById(R.id.chooseCash);
	  payMethod=(RadioGroup)findViewById(R.id.payMethod);
	  rd_paypal=(RadioButton)findViewById(R.id.pay_paypal);
	  rd_cc=(RadioButton)findViewById(R.id.pay_cc);
	  rd_cash=(RadioButton)findViewById(R.id.pay_cash);
	  
	  // Cash shows the cash panel, while credit card or PayPal shows the PayPal panel. If none is
	  // checked, both panels keep their current visibility.
	  payMethod.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(rd_cash.isChecked())
				{
					choosePaypal.setVisibility(View.GONE);
					chooseCash.setVisibility(View.VISIBLE);
				}
				else if(rd_cc.isChecked() || rd_paypal.isChecked())
				{
					choosePaypal.setVisibility(View.VISIBLE);
					chooseCash.setVisibility(View.GONE);
				}
				// Applies the slide animation on every change of the checked button.
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
  }
  
}
