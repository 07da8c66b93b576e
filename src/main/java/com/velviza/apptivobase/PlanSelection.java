/*
 * Shows a screen offering two sign-up plans. Each plan has a collapsible feature list and a
 * tappable header that opens registration with a plan code. onCreate locks the orientation from a
 * resource value, sets the layout and hands off to initPage. initPage styles the labels, reports
 * an analytics label, sets up the toolbar's up button, inflates both feature lists and wires the
 * click listeners. The two boolean fields keep each list's expanded state between clicks, and
 * onOptionsItemSelected turns the toolbar's up button into back navigation.
 */
package com.velviza.apptivobase;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velviza.apputil.PageNavigation;

public class PlanSelection extends AppCompatActivity {

	/**
	 * Expanded state of the premium feature list. It starts false to match the list being hidden
	 * right after inflation in initPage, and each click on the image layout flips it.
	 */
	boolean preimiumStubCheck = false;
	boolean enterpriseStubCheck = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The orientation resource picks the lock: 0 forces landscape, 1 forces portrait, and any
		// other value leaves the system default in place.
		int orientation = this.getResources().getInteger(
				R.integer.orientation);
		if(orientation == 0){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if(orientation == 1){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.plan_selection);
		initPage();
	}

	private void initPage() {
		final ViewStub premiumViewStub = findViewById(R.id.preimium_view_stub);
		final ViewStub enterpriseViewStub = findViewById(R.id.enterprise_view_stub);
		final ImageView premiumImage = findViewById(R.id.premium_image);
		final ImageView enterpriseImage = findViewById(R.id.enterprise_image);
		final RelativeLayout premiumTextLayout = findViewById(R.id.premium_text_layout);
		TextView premiumText = findViewById(R.id.premium_text);
		TextView enterpriseText = findViewById(R.id.enterprise_text);
		TextView trialText = findViewById(R.id.trial_text);
		final RelativeLayout enterpriseTextLayout = findViewById(R.id.enterprise_text_layout);
		final View premiumImageLayout = findViewById(R.id.premium_image_layout);
		final View enterpriseImageLayout = findViewById(R.id.enterprise_image_layout);
		TextView enterprisePrice = findViewById(R.id.enterprise_price);
		TextView premiumPrice = findViewById(R.id.premium_price);
		TextView recommended = findViewById(R.id.recommended);
		trialText.setTypeface(null, Typeface.BOLD);
		premiumText.setTypeface(null, Typeface.BOLD);
		enterpriseText.setTypeface(null, Typeface.BOLD);
		enterprisePrice.setTypeface(null, Typeface.BOLD);
		premiumPrice.setTypeface(null, Typeface.BOLD);
		recommended.setTypeface(null, Typeface.BOLD);

		// The analytics label joins two string resources with a colon and a space, so resources
		// reading X and Y give "X: Y".
		String googleAnalyticsLable = getResources()
				.getString(R.string.sign_up_string)
				+ ": "
				+ getResources().getString(R.string.pricing_plans);

		AppAnalyticsUtil.setAnalytics(googleAnalyticsLable);

		Toolbar toolBar = findViewById(R.id.tb_toolbar);
		setSupportActionBar(toolBar);
		// The action bar is checked for null before the up button is enabled;
		// onOptionsItemSelected later turns that button into back navigation.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}
		// Each stub is inflated once here, not on first click, so its features label can be bolded
		// up front. After inflation, setVisibility on the stub is forwarded to the inflated
		// layout, which is why the listeners below toggle the stub itself.
		LinearLayout preimiumPlansLayout = premiumViewStub.inflate().findViewById(R.id.preimium_plans_layout);
		TextView plan = preimiumPlansLayout.findViewById(R.id.features);
		plan.setTypeface(null, Typeface.BOLD);
		premiumViewStub.setVisibility(View.GONE);
		LinearLayout enterprisePlansLayout = enterpriseViewStub.inflate().findViewById(R.id.enterprise_plans_layout);
		// Both inflated layouts use the same features id, so each lookup is scoped to its own
		// layout to reach its own label.
		plan = enterprisePlansLayout.findViewById(R.id.features);
		plan.setTypeface(null, Typeface.BOLD);
		enterpriseViewStub.setVisibility(View.GONE);

		// Tapping a plan header opens registration with that plan's code, passed through
		// unchanged.
		premiumTextLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				PageNavigation.showRegistration(PlanSelection.this,
						"PLAN_30");
			}
		});
		enterpriseTextLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				PageNavigation.showRegistration(PlanSelection.this,
						"PLAN_50");
			}
		});

		premiumImageLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// The check field sets the direction of the toggle. True collapses the list and
				// shows the next-item icon; false expands it and shows the expand icon. This keeps
				// the field, the visibility and the icon in step.
				if(preimiumStubCheck){
					premiumViewStub.setVisibility(View.GONE);
					preimiumStubCheck = false;
					premiumImage.setImageResource(R.drawable.ic_action_next_item);
				}else{
					premiumViewStub.setVisibility(View.VISIBLE);
					premiumImage.setImageResource(R.drawable.ic_action_expand);
					preimiumStubCheck = true;
				}
			}
		});
		
		enterpriseImageLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if(enterpriseStubCheck){
					enterpriseViewStub.setVisibility(View.GONE);
					enterpriseStubCheck = false;
					enterpriseImage.setImageResource(R.drawable.ic_action_next_item);
				}else{
					enterpriseViewStub.setVisibility(View.VISIBLE);
					enterpriseStubCheck = true;
					enterpriseImage.setImageResource(R.drawable.ic_action_expand);
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// The up arrow acts like back; the super call still runs afterwards and supplies the
		// return value.
		if(menuItem.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(menuItem);
	}
}
