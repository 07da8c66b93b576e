package com.velviza.apptivobase;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.customviews.RevealFrameLayout;
import com.velviza.customviews.ViewAnimationUtils;
import com.velviza.estimate.EstimateConstants;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.workorder.WorkOrderConstants;
import java.util.Map;
import org.json.JSONObject;

public class AppFragment extends Fragment implements OnAlertResponse,
		OnHttpResponse, OnAppClick, OnObjectSelect {

	long objectId;
	private JSONObject detailObject;
	private RevealFrameLayout revealFrameLayout;

	/**
	 * Required by the print, send, record payment and gantt chart buttons; otherwise they show the
	 * access alert.
	 */
	private boolean hasManagePrivilege;

	/**
	 * reveal view handling using animation.
	 */
	public static boolean isHidden = true;
	/**
	 * Static and shared across instances. It must be set before rippleMenuAction runs, and each
	 * click handler hides it before acting.
	 */
	public static LinearLayout revealViewLayout;

	/**
	 * Builds the ripple action menu for the current object: shows or hides each
	 * action and its container, wires the click listeners and runs the reveal animation.
	 *
	 * @param indexObject
	 *            JSON Object which contains transaction details.
	 */
	private void rippleMenuAction(final JSONObject indexObject) {

		DefaultConstants defaultConstantsInstance = DefaultConstants
				.getDefaultConstantsInstance();
		revealFrameLayout.setVisibility(View.VISIBLE);

		// The reveal layout must contain every id below. Each label is looked up inside its own
		// container.
		ImageButton printPdf = (ImageButton) revealFrameLayout.findViewById(R.id.ib_print_pdf);
		ImageButton mobilePOSPayImgBtn = (ImageButton) revealFrameLayout.findViewById(R.id.ib_mobile_pos_pay);
		ImageButton sendImgBtn = (ImageButton) revealFrameLayout.findViewById(R.id.ib_send);
		ImageButton archiveImgBtn = (ImageButton) revealFrameLayout.findViewById(R.id.ib_archive);
		ImageButton voidImgBtn = (ImageButton) revealFrameLayout.findViewById(R.id.ib_void);
		ImageButton recordPaymentImgBtn = (ImageButton) revealFrameLayout.findViewById(R.id.ib_record_payment);
		ImageButton ganttChartImgBtn = (ImageButton) revealFrameLayout.findViewById(R.id.ib_gantt_chart);
		ViewGroup printPdfContainer = (ViewGroup) revealFrameLayout.findViewById(R.id.print_pdf_container);
		ViewGroup sendContainer = (ViewGroup) revealFrameLayout.findViewById(R.id.send_container);
		ViewGroup archiveContainer = (ViewGroup) revealFrameLayout.findViewById(R.id.archive_container);
		ViewGroup recordPayContainer = (ViewGroup) revealFrameLayout.findViewById(R.id.record_container);
		ViewGroup voidContainer = (ViewGroup) revealFrameLayout.findViewById(R.id.void_container);
		ViewGroup ganttChartContainer = (ViewGroup) revealFrameLayout.findViewById(R.id.gantt_chart_container);
		ViewGroup mobilePosPayContainer = (ViewGroup) revealFrameLayout.findViewById(R.id.ll_mobile_pos_pay);
		TextView sendtv = (TextView) sendContainer.findViewById(R.id.tv_send);
		TextView archiveTv = (TextView) archiveContainer.findViewById(R.id.tv_archive);
		TextView voidTv = (TextView) voidContainer.findViewById(R.id.tv_void);
		TextView recordTv = (TextView) recordPayContainer.findViewById(R.id.tv_record_payment);
		TextView printPdfTv = (TextView) printPdfContainer.findViewById(R.id.tv_print_pdf);
		TextView ganttChartTv = (TextView) ganttChartContainer.findViewById(R.id.tv_gantt_chart);

		// These five start visible, and each branch then hides or reshows them. The last write for
		// a container wins, so the order of the checks below matters.
		printPdfContainer.setVisibility(View.VISIBLE);
		sendContainer.setVisibility(View.VISIBLE);
		archiveContainer.setVisibility(View.VISIBLE);
		recordPayContainer.setVisibility(View.VISIBLE);
		voidContainer.setVisibility(View.VISIBLE);

		// The same views are reused on every call. Only the send label is reset here; images, tags
		// and the other labels keep whatever an earlier call set until a branch below overwrites
		// them.
		sendtv.setText(getResources().getString(R.string.send_action));
		if (objectId == AppConstants.OBJECT_INVOICE) {
			mobilePOSPayImgBtn.setTag("SquarePay");
			// The invoice is not eligible for mobile POS if its status is "paid" in any case, if
			// actualAmountDue is exactly "0", or if amountDueCurrencyCode is present and is not
			// "USD". Otherwise the container is shown only when a Square gateway is configured.
			if( (indexObject != null && indexObject.has("status") && (indexObject.optString("status") != null || !indexObject.optString("status").isEmpty()) && "paid".equals(indexObject.optString("status").toLowerCase())) ||
					(indexObject.has("actualAmountDue") && "0".equals(indexObject.optString("actualAmountDue"))) ||
					(indexObject.has("amountDueCurrencyCode") && (indexObject.optString("amountDueCurrencyCode") != null || !indexObject.optString("amountDueCurrencyCode").isEmpty()) && !("USD".equals(indexObject.optString("amountDueCurrencyCode"))))){

					mobilePosPayContainer.setVisibility(View.GONE);
				}
				else{
					// Any exception while reading the invoice constants is logged and the
					// container keeps its previous visibility.
					try {
						if(InvoiceConstants.getInvoiceConstantsInstance() != null &&
								InvoiceConstants.getInvoiceConstantsInstance().isHasSquarePaymentGatewayConfiguration()
								){
							mobilePosPayContainer.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						Log.d(AppFragment.class.getSimpleName(), "::checkSquareMPOSEnabled::" + e.getMessage());
					}
				}

			if (!AppUtil.checkPrivilege(objectId, "PRINT_PDF", detailObject)) {
				printPdfContainer.setVisibility(View.GONE);
			}
			if (!AppUtil.checkPrivilege(objectId, "ARCHIVE", detailObject)) {
				archiveContainer.setVisibility(View.GONE);
			}
			if (!AppUtil.checkPrivilege(objectId, "SEND", detailObject)) {
				sendContainer.setVisibility(View.GONE);
			}
			if (!AppUtil.checkPrivilege(objectId, "ACCESS_VOID", detailObject)) {
				voidContainer.setVisibility(View.GONE);
			}
			// The privilege key is passed exactly as written.
			if (!AppUtil.checkPrivilege(objectId, "RECORD_PAYMNET", detailObject)) {
				recordPayContainer.setVisibility(View.GONE);
			}
			// A CANCELED invoice keeps only print PDF and mobile POS. Later status checks can
			// still show send again.
			if ("CANCELED".equals(indexObject.optString("status"))) {
				sendContainer.setVisibility(View.GONE);

				archiveContainer.setVisibility(View.GONE);

				voidContainer.setVisibility(View.GONE);

				recordPayContainer.setVisibility(View.GONE);
			}

			// Runs after the SEND privilege check, so on a PAYMENT_RECEIVED or PAID invoice the
			// send action shows even when that check hid it. Only the later recurring, plan and
			// VOID checks can hide it again. The match is exact and case-sensitive, unlike the
			// lowercased "paid" test for mobile POS.
			if ("PAYMENT_RECEIVED".equals(indexObject.optString("status"))
					|| "PAID".equals(indexObject.optString("status"))) {
				sendContainer.setVisibility(View.VISIBLE);
				voidContainer.setVisibility(View.GONE);
				sendtv.setText(getResources().getString(R.string.send_payment_notification));
				sendtv.setGravity(1);
			}

			if ("SENT".equals(indexObject.optString("status"))) {
				sendtv.setText(getResources().getString(R.string.re_send));
			}

			// optInt returns -1 when objectStatus is missing, so only an explicit 2 hides archive.
			if (indexObject.optInt("objectStatus", -1) == 2) {
				archiveContainer.setVisibility(View.GONE);
			}

			// If both kinds of recurring keys are present, only the first rule applies.
			if (indexObject.has("recurringChargePeriod")
					&& indexObject.has("recurringChargeStartDate")) {
				archiveContainer.setVisibility(View.GONE);
				voidContainer.setVisibility(View.GONE);
				recordPayContainer.setVisibility(View.GONE);
			} else if (indexObject.has("recurringPeriod")
					&& indexObject.has("recurringPeriodUnits")) {
				sendContainer.setVisibility(View.GONE);
				archiveContainer.setVisibility(View.GONE);
				recordPayContainer.setVisibility(View.GONE);
				voidContainer.setVisibility(View.GONE);
			}
			// Only the exact value "N" hides send; null or any other value leaves it as it is.
			if (defaultConstantsInstance.getIsPlanPurchased() != null && ("N".equals(defaultConstantsInstance.getIsPlanPurchased()))) {
				sendContainer.setVisibility(View.GONE);
			}
			// This comes last in the invoice branch, so a VOID status hides send, archive, void
			// and record payment whatever the earlier status and privilege checks decided.
			if ("VOID".equals(indexObject.optString("status"))) {
				sendContainer.setVisibility(View.GONE);
				archiveContainer.setVisibility(View.GONE);
				voidContainer.setVisibility(View.GONE);
				recordPayContainer.setVisibility(View.GONE);
			}
		} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
			// In estimates, record payment and gantt chart are hidden first and are shown again
			// only as the eSign and in-person sign actions below.
			recordPayContainer.setVisibility(View.GONE);
			ganttChartContainer.setVisibility(View.GONE);
			String statusCode = indexObject.optString("statusCode");
			String statusName = indexObject.optString("statusName");
			if (!AppUtil.checkPrivilege(objectId, "PRINT_PDF", detailObject)) {
				printPdfContainer.setVisibility(View.GONE);
			}

			if (!AppUtil.checkPrivilege(objectId, "ACCESS_VOID", detailObject)) {
				voidContainer.setVisibility(View.GONE);
			}
			if (!AppUtil.checkPrivilege(objectId, "ARCHIVE", detailObject)) {
				archiveContainer.setVisibility(View.GONE);
			}
			if (!AppUtil.checkPrivilege(objectId, "SEND", detailObject)) {
				sendContainer.setVisibility(View.GONE);
			}

			// Each rule needs statusCode and statusName to match as a pair. A code with a
			// different name, such as CANCELED with another name, does not hide anything.
			if (("CANCELED".equals(statusCode)
					&& ("Void".equals(statusName) || "Canceled".equals(statusName)))
					|| ("APPROVED".equals(statusCode) && "Approved"
					.equals(statusName))
					|| ("ACCEPTED".equals(statusCode) && ("Converted"
					.equals(statusName) || "Accepted".equals(statusName)))) {
				sendContainer.setVisibility(View.GONE);

				archiveContainer.setVisibility(View.GONE);
				voidContainer.setVisibility(View.GONE);

			}

			// optInt returns -1 when objectStatus is missing, so archive is hidden only for an
			// explicit 1 or 2.
			int objectStatus = indexObject.optInt("objectStatus", -1);

			if (objectStatus == 2 || objectStatus == 1) {
				archiveContainer.setVisibility(View.GONE);
			}

			if (indexObject.optBoolean("isArchived")) {
				archiveContainer.setVisibility(View.GONE);
			}

			if ("SUBMITTED".equals(statusCode)
					&& "Submitted".equals(statusName)) {
				sendtv.setText(getResources().getString(R.string.re_send));
				if (!AppUtil.checkPrivilege(objectId, "RESEND", detailObject)) {
					sendContainer.setVisibility(View.GONE);
				}
			}



			String esignEnabledValue = defaultConstantsInstance.isEsignEnabled();
			if(esignEnabledValue != null && "Y".equals(esignEnabledValue)){
				//for send esign
				String criteriaEnabledValue = AppUtil.isCriteriaEnabled(objectId, "SEND_SIGN");
				// With the criteria flag "Y", the SEND_SIGN privilege alone decides. Otherwise the
				// action shows unless statusName is exactly "Approved".
				if("Y".equals(criteriaEnabledValue)){
					if (AppUtil.checkPrivilege(objectId, "SEND_SIGN", detailObject)) {
						recordPayContainer.setVisibility(View.VISIBLE);
						recordPaymentImgBtn.setImageResource(R.drawable.ic_action_esign);
						recordPaymentImgBtn.setTag("Send eSign");
						recordTv.setText("Send eSign");
					}
				}else{
					if (!"Approved".equals(statusName)) {
						recordPayContainer.setVisibility(View.VISIBLE);
						recordPaymentImgBtn.setImageResource(R.drawable.ic_action_esign);
						recordPaymentImgBtn.setTag("Send eSign");
						recordTv.setText("Send eSign");
					}
				}

				//for in-person Sign
				String inPersonCriteriaEnabledValue = AppUtil.isCriteriaEnabled(objectId, "IN_PERSON");
				if("Y".equals(inPersonCriteriaEnabledValue)){
					if (AppUtil.checkPrivilege(objectId, "IN_PERSON", detailObject)) {
						ganttChartContainer.setVisibility(View.VISIBLE);
						ganttChartImgBtn.setImageResource(R.drawable.ic_action_inperson);
						ganttChartImgBtn.setTag("In-Person Sign");
						ganttChartTv.setText("In-Person Sign");
					}
				}else{
					if (!"Approved".equals(statusName)) {
						ganttChartContainer.setVisibility(View.VISIBLE);
						ganttChartImgBtn.setImageResource(R.drawable.ic_action_inperson);
						ganttChartImgBtn.setTag("In-Person Sign");
						ganttChartTv.setText("In-Person Sign");
					}
				}

				// If the template is missing from the map, or is not both isEsignEnabled and
				// enabled, record payment becomes "Send eSign Disabled" and in-person signing is
				// hidden.
				Map<String, JSONObject> esignPdfMap = EstimateConstants.getEstimateConstantsInstance().getPdfMapObject();
				String templateId = indexObject.optString("templateId");
				if (esignPdfMap.containsKey(templateId)) {
					JSONObject pdfEsignJson = esignPdfMap.get(templateId);
					if (!(pdfEsignJson.optBoolean("isEsignEnabled", false) && pdfEsignJson.optBoolean("enabled", false))) {
						recordPayContainer.setVisibility(View.VISIBLE);
						recordPaymentImgBtn.setImageResource(R.drawable.ic_action_esign);
						recordPaymentImgBtn.setTag("Send eSign Disabled");
						recordTv.setText("Send eSign");
						ganttChartContainer.setVisibility(View.GONE);
					}
				} else {
					recordPayContainer.setVisibility(View.VISIBLE);
					recordPaymentImgBtn.setImageResource(R.drawable.ic_action_esign);
					recordPaymentImgBtn.setTag("Send eSign Disabled");
					recordTv.setText("Send eSign");
					ganttChartContainer.setVisibility(View.GONE);
				}

				// A documentId overrides the template check above. It hides the record container
				// and shows it again as "Resend eSign" under the same criteria-or-not-Approved
				// rule, so a "Send eSign Disabled" tag set just before is replaced.
				if (indexObject.has("documentId")) {
					recordPayContainer.setVisibility(View.GONE);
					//for resend eSign
					String resendSignCriteriaValue = AppUtil.isCriteriaEnabled(objectId, "RESEND_SIGN");
					if("Y".equals(resendSignCriteriaValue)){
						if (AppUtil.checkPrivilege(objectId, "RESEND_SIGN", detailObject)) {
							recordPayContainer.setVisibility(View.VISIBLE);
							recordPaymentImgBtn.setImageResource(R.drawable.ic_action_esign);
							recordPaymentImgBtn.setTag("Resend eSign");
							recordTv.setText("Resend eSign");
						}
					} else{
						if (!"Approved".equals(statusName)) {
							recordPayContainer.setVisibility(View.VISIBLE);
							recordPaymentImgBtn.setImageResource(R.drawable.ic_action_esign);
							recordPaymentImgBtn.setTag("Resend eSign");
							recordTv.setText("Resend eSign");
						}
					}
				}

				// The key must be present for this check to act. True hides in-person signing.
				// False with a documentId shows it tagged "Need to Sign", while the label stays
				// "In-Person Sign", so the tag, not the label, tells the two apart.
				if(indexObject.has("isESignCompleted")){
					if(indexObject.optBoolean("isESignCompleted", false)){
						ganttChartContainer.setVisibility(View.GONE);
					}else {
						if(indexObject.has("documentId")){
							ganttChartContainer.setVisibility(View.VISIBLE);
							ganttChartImgBtn.setImageResource(R.drawable.ic_action_inperson);
							ganttChartImgBtn.setTag("Need to Sign");
							ganttChartTv.setText("In-Person Sign");
						}
					}
				}

			}else{
				recordPayContainer.setVisibility(View.GONE);
				ganttChartContainer.setVisibility(View.GONE);
			}

			// Checked after the eSign block, so "N" hides send and both eSign actions even when
			// the rules above showed them.
			if (defaultConstantsInstance.getIsPlanPurchased() != null && ("N".equals(defaultConstantsInstance.getIsPlanPurchased()))) {
				sendContainer.setVisibility(View.GONE);
				recordPayContainer.setVisibility(View.GONE);
				ganttChartContainer.setVisibility(View.GONE);
			}
		} else if (objectId == AppConstants.OBJECT_WORKODERS) {
			String statusCode = indexObject.optString("statusCode");
			String statusName = indexObject.optString("statusName");
			recordPayContainer.setVisibility(View.GONE);
			archiveContainer.setVisibility(View.GONE);
			voidContainer.setVisibility(View.GONE);
			sendContainer.setVisibility(View.GONE);
			ganttChartContainer.setVisibility(View.GONE);
			String status = indexObject.optString("statusName");
			// The object type compared with OBJECT_EMPLOYEE and OBJECT_CUSTOMERS is read from
			// approverObjectId. When the key is missing it is 0.
			long assigneeObjectId = indexObject.optLong("approverObjectId", 0);
			String approverObjectRefId = indexObject.optString("approverObjectRefId");
			String assigneeObjectobjectRefId = indexObject.optString("assigneeObjectRefId");
			WorkOrderConstants workOrderConstantsInstance = WorkOrderConstants.getWorkOrderConstantsInstance();
			// The user data and its employee id must be non-null, since equals is called on the
			// id.
			String loginUserId = defaultConstantsInstance.getUserData().getEmployeeId();
			boolean workOrderApproverFlag = loginUserId.equals(approverObjectRefId)
											&& !(assigneeObjectobjectRefId.equals(loginUserId))
											&& ("Submitted".equals(status));


			if (!AppUtil.checkPrivilege(objectId, "PRINT_PDF", detailObject)) {
				printPdfContainer.setVisibility(View.GONE);
			}

			// The approver flag needs the logged-in user to be the approver, not the assignee, and
			// status to be "Submitted". While it is set, both send branches below are skipped, so
			// the approver sees approve and reject but no send.
			if (workOrderApproverFlag) {
				//for approve
				archiveContainer.setVisibility(View.VISIBLE);
				archiveTv.setText(getResources().getString(R.string.approved_string));
				archiveImgBtn.setTag(getResources().getString(R.string.approved_string));
				archiveImgBtn.setImageResource(R.drawable.ic_ripple_action_approve);

				//for reject
				voidContainer.setVisibility(View.VISIBLE);
				voidImgBtn.setTag(getResources().getString(R.string.rejected_string));
				voidTv.setText(getResources().getString(R.string.rejected_string));
				voidImgBtn.setImageResource(R.drawable.ic_ripple_action_reject);

				if (!AppUtil.checkPrivilege(objectId, "APPROVE", detailObject)) {
					archiveContainer.setVisibility(View.GONE);
				}
				if (!AppUtil.checkPrivilege(objectId, "REJECT", detailObject)) {
					voidContainer.setVisibility(View.GONE);
				}
			}

			if(assigneeObjectId != AppConstants.OBJECT_EMPLOYEE && !workOrderApproverFlag){
					sendContainer.setVisibility(View.VISIBLE);
					sendtv.setText(getResources().getString(R.string.send_action));
					sendImgBtn.setTag(getResources().getString(R.string.send_action));
					if ("Approved".equals(status) || "Completed".equals(status))  {
						sendContainer.setVisibility(View.GONE);
					}
					if (!AppUtil.checkPrivilege(objectId, "SEND", detailObject)) {
						sendContainer.setVisibility(View.GONE);
					}
					if ("Submitted".equals(status) || "Change Requested".equals(status)) {
						sendtv.setText(getResources().getString(R.string.re_send));
						if (!AppUtil.checkPrivilege(objectId, "RESEND", detailObject)) {
							sendContainer.setVisibility(View.GONE);
						}
					}

				// This runs after the SEND and RESEND privilege checks, so a completed work order
				// for a customer with approver type CUSTOMER_MANAGER always shows send.
				if("Completed".equals(status) && (assigneeObjectId == AppConstants.OBJECT_CUSTOMERS)
						&& "CUSTOMER_MANAGER".equals(workOrderConstantsInstance.getApproverType())){
					sendContainer.setVisibility(View.VISIBLE);
				}
			}else if(assigneeObjectId == AppConstants.OBJECT_EMPLOYEE && !workOrderApproverFlag){
				// Employee assignees get Submit or Resubmit instead of Send, and no privilege is
				// checked here.
				sendContainer.setVisibility(View.VISIBLE);
				sendtv.setText(getResources().getString(R.string.submit_string));
				sendImgBtn.setTag(getResources().getString(R.string.submit_string));
				sendImgBtn.setImageResource(R.drawable.ic_ripple_action_submit);

				if ("Approved".equals(status) || "Completed".equals(status))  {
					sendContainer.setVisibility(View.GONE);
				}

				if ("Submitted".equals(status)) {
					sendtv.setText(getResources().getString(R.string.resubmit_string));
					sendImgBtn.setImageResource(R.drawable.ic_ripple_action_resubmit);
				}
			}

			String esignEnabledValue = defaultConstantsInstance.isEsignEnabled();
			if(esignEnabledValue != null && "Y".equals(esignEnabledValue)){
				// Work order eSign actions depend only on status, not on criteria or privileges.
				// Canceled or Approved work orders do not get them.
				if(!("CANCELED".equals(statusCode) || "Canceled".equals(statusName) || "Approved".equals(statusName))) {
					//for send esign
					recordPayContainer.setVisibility(View.VISIBLE);
					recordPaymentImgBtn.setImageResource(R.drawable.ic_action_esign);
					recordPaymentImgBtn.setTag("Send eSign");
					recordTv.setText("Send eSign");

					//for in-person Sign
					ganttChartContainer.setVisibility(View.VISIBLE);
					ganttChartImgBtn.setImageResource(R.drawable.ic_action_inperson);
					ganttChartImgBtn.setTag("In-Person Sign");
					ganttChartTv.setText("In-Person Sign");
				}

				workOrderConstantsInstance.getEsignFields();
				Map<String, JSONObject> esignPdfMap = workOrderConstantsInstance.getPdfMapObject();
				indexObject.optString("templateName");
				String templateId = indexObject.optString("templateId");

				if (esignPdfMap.containsKey(templateId)) {
					JSONObject pdfEsignJson = esignPdfMap.get(templateId);
					if (!(pdfEsignJson.optBoolean("isEsignEnabled", false) && pdfEsignJson.optBoolean("enabled", false))) {
						recordPayContainer.setVisibility(View.VISIBLE);
						recordPaymentImgBtn.setImageResource(R.drawable.ic_action_esign);
						recordPaymentImgBtn.setTag("Send eSign Disabled");
						recordTv.setText("Send eSign");
						ganttChartContainer.setVisibility(View.GONE);
					}
				}else{
					recordPayContainer.setVisibility(View.VISIBLE);
					recordPaymentImgBtn.setImageResource(R.drawable.ic_action_esign);
					recordPaymentImgBtn.setTag("Send eSign Disabled");
					recordTv.setText("Send eSign");
					ganttChartContainer.setVisibility(View.GONE);
				}

				if (indexObject.has("documentId")) {
						recordPayContainer.setVisibility(View.GONE);
					if(!("CANCELED".equals(statusCode) || "Canceled".equals(statusName) || "Approved".equals(statusName))) {

						//for resend eSign
						recordPayContainer.setVisibility(View.VISIBLE);
						recordPaymentImgBtn.setImageResource(R.drawable.ic_action_esign);
						recordPaymentImgBtn.setTag("Resend eSign");
						recordTv.setText("Resend eSign");
					}
				}

				if(indexObject.has("isESignCompleted")){
					if(indexObject.optBoolean("isESignCompleted", false)){
						ganttChartContainer.setVisibility(View.GONE);
					}else {
						if(indexObject.has("documentId")){
							ganttChartContainer.setVisibility(View.VISIBLE);
							ganttChartImgBtn.setImageResource(R.drawable.ic_action_inperson);
							ganttChartImgBtn.setTag("Need to Sign");
							ganttChartTv.setText("In-Person Sign");
						}
					}
				}

			}else{
				recordPayContainer.setVisibility(View.GONE);
				ganttChartContainer.setVisibility(View.GONE);
			}

			if (defaultConstantsInstance.getIsPlanPurchased() != null && ("N".equals(defaultConstantsInstance.getIsPlanPurchased()))) {
				sendContainer.setVisibility(View.GONE);
				recordPayContainer.setVisibility(View.GONE);
				ganttChartContainer.setVisibility(View.GONE);
			}
		} else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
			printPdfContainer.setVisibility(View.GONE);
			recordPayContainer.setVisibility(View.GONE);
			archiveContainer.setVisibility(View.GONE);
			voidContainer.setVisibility(View.GONE);
			sendContainer.setVisibility(View.GONE);
			String status = indexObject.optString("purchaseOrderStatus");
			String statusId = indexObject.optString("purchaseOrderStatusId");

			// A status counts when either its name or its numeric id string matches, so "Sent" or
			// "2" alone is enough.
			if ("Created".equals(status)
					|| "1".equals(statusId)
					|| "Sent".equals(status)
					|| "2".equals(statusId)) {
				if (AppUtil.checkPrivilege(objectId, "PRINT_PDF", detailObject)) {
					printPdfContainer.setVisibility(View.VISIBLE);
				}
				if ("Sent".equals(status) || "2".equals(statusId)) {
					if (AppUtil.checkPrivilege(objectId, "RESEND", detailObject)) {
						sendContainer.setVisibility(View.VISIBLE);
					}
					sendtv.setText(getResources().getString(R.string.re_send));
				} else {
					if (AppUtil.checkPrivilege(objectId, "SEND", detailObject)) {
						sendContainer.setVisibility(View.VISIBLE);
					}
				}
				// Cancel reuses the void container and is offered only for Created or Sent orders.
				if (AppUtil.checkPrivilege(objectId, "CANCEL", detailObject)) {
					voidContainer.setVisibility(View.VISIBLE);
					voidImgBtn.setTag(getResources().getString(R.string.cancel));
					voidImgBtn.setImageResource(R.drawable.ic_ripple_po_cancel);
					voidTv.setText(getResources().getString(R.string.cancel));
				}
			} else if ("Closed".equals(status)
					|| "Canceled".equals(status)
					|| "3".equals(statusId)
					|| "4".equals(statusId)) {
				if (AppUtil.checkPrivilege(objectId, "PRINT_PDF", detailObject)) {
					printPdfContainer.setVisibility(View.VISIBLE);
				}
			}
			if (defaultConstantsInstance.getIsPlanPurchased() != null && ("N".equals(defaultConstantsInstance.getIsPlanPurchased()))) {
				sendContainer.setVisibility(View.GONE);
			}

		} else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
			printPdfContainer.setVisibility(View.GONE);
			recordPayContainer.setVisibility(View.GONE);
			archiveContainer.setVisibility(View.GONE);
			voidContainer.setVisibility(View.GONE);
			sendContainer.setVisibility(View.GONE);
			String statusName = indexObject.optString("statusName");
			String statusCode = indexObject.optString("statusCode");
			String approverEmployeeId = indexObject.optString("approvedByEmailId");
			String loginUserEmployeeId = defaultConstantsInstance.getUserData().getEmployeeEmailid();

			if ("Not Submitted".equals(statusName) && "NOT_SUBMITTED".equals(statusCode)) {
				sendContainer.setVisibility(View.VISIBLE);
				sendImgBtn.setTag(getResources().getString(R.string.submit_string));
				sendtv.setText(getResources().getString(R.string.submit_string));
				sendImgBtn.setImageResource(R.drawable.ic_ripple_action_submit);
				if (!AppUtil.checkPrivilege(objectId, "SUBMIT", detailObject)) {
					sendContainer.setVisibility(View.GONE);
				}
			}

			// The approver is matched by email id. Approve and reject are shown with no privilege
			// check.
			if (approverEmployeeId.equals(loginUserEmployeeId)) {
				if (("Submitted".equals(statusName) && "SUBMITTED"
						.equals(statusCode))
						|| ("Re Submitted".equals(statusName) && "RESUBMITTED"
						.equals(statusCode))) {
					archiveContainer.setVisibility(View.VISIBLE);
					archiveTv.setText(getResources().getString(R.string.approved_string));
					archiveImgBtn.setTag(getResources().getString(R.string.approved_string));
					archiveImgBtn.setImageResource(R.drawable.ic_ripple_action_approve);
					voidContainer.setVisibility(View.VISIBLE);
					voidImgBtn.setTag(getResources().getString(R.string.rejected_string));
					voidTv.setText(getResources().getString(R.string.rejected_string));
					voidImgBtn.setImageResource(R.drawable.ic_ripple_action_reject);
				}
			} else if (!(approverEmployeeId.equals(loginUserEmployeeId))) {
				if (("Submitted".equals(statusName) && "SUBMITTED"
						.equals(statusCode))
						|| ("Rejected".equals(statusName) && "REJECTED"
						.equals(statusCode))
						|| ("Re Submitted".equals(statusName) && "RESUBMITTED"
						.equals(statusCode))) {
					// The tag stays submit_string while the label says resubmit, so the click runs
					// the submit action.
					sendContainer.setVisibility(View.VISIBLE);
					sendtv.setText(getResources().getString(R.string.resubmit_string));
					sendImgBtn.setTag(getResources().getString(R.string.submit_string));
					sendImgBtn.setImageResource(R.drawable.ic_ripple_action_resubmit);
					if (!AppUtil.checkPrivilege(objectId, "SUBMIT", detailObject)) {
						sendContainer.setVisibility(View.GONE);
					}
				}
			}
		} else if (objectId == AppConstants.OBJECT_CASES || objectId == AppConstants.OBJECT_CONTACTS || objectId == AppConstants.OBJECT_CUSTOMERS) {
			// Cases, contacts and customers offer only print PDF, and only with the PRINT_PDF
			// privilege.
			sendContainer.setVisibility(View.GONE);
			if (!AppUtil.checkPrivilege(objectId, "PRINT_PDF", detailObject)) {
				printPdfContainer.setVisibility(View.GONE);
			}
			archiveContainer.setVisibility(View.GONE);
			recordPayContainer.setVisibility(View.GONE);
			voidContainer.setVisibility(View.GONE);

		} else if (objectId == AppConstants.OBJECT_ORDERS) {
			// Order actions reuse the ripple containers: print is Book, send is Packing Slip,
			// archive is Pick Release, void is Review, and record payment is Cancel. Each is shown
			// only when its privilege allows it.
			printPdfContainer.setVisibility(View.GONE);
			sendContainer.setVisibility(View.GONE);
			archiveContainer.setVisibility(View.GONE);
			recordPayContainer.setVisibility(View.GONE);
			voidContainer.setVisibility(View.GONE);
			boolean isPacking = AppUtil.checkPrivilege(objectId, "PACKING_SLIP", detailObject);
			boolean isPickRelease = AppUtil.checkPrivilege(objectId, "PICK_RELEASE", detailObject);
			boolean isReview = AppUtil.checkPrivilege(objectId, "REVIEW", detailObject);
			boolean isCancel = AppUtil.checkPrivilege(objectId, "CANCEL", detailObject);
			printPdf.setImageResource(R.drawable.ic_ripple_book);
			printPdf.setTag("Book");
			printPdfTv.setText("Book Order");
			if (isPacking) {
				sendContainer.setVisibility(View.VISIBLE);
				sendImgBtn.setImageResource(R.drawable.ic_ripple_packing);
				sendImgBtn.setTag("Packing Slip");
				sendtv.setText("Packing Slip");
			}
			if (isPickRelease) {
				archiveContainer.setVisibility(View.VISIBLE);
				archiveImgBtn.setImageResource(R.drawable.ic_ripple_pick);
				archiveImgBtn.setTag("Pick Release");
				archiveTv.setText("Pick Release");
			}
			if (isReview) {
				voidContainer.setVisibility(View.VISIBLE);
				voidImgBtn.setImageResource(R.drawable.ic_ripple_review);
				voidImgBtn.setTag("Review");
				voidTv.setText("Review");
			}
			if (isCancel) {
				recordPayContainer.setVisibility(View.VISIBLE);
				recordPaymentImgBtn.setImageResource(R.drawable.ic_ripple_cancel);
				recordPaymentImgBtn.setTag("Cancel");
				recordTv.setText("Cancel Order");
			}
			String orderStatus = indexObject.optString("orderStatus");
			String orderStatusCode = indexObject.optString("orderStatusCode");
			JSONObject transactionObject = indexObject.optJSONObject("transaction");
			String invoiceStatus = indexObject.optString("invoiceStatus");
			// Book Order is shown only for CREATED orders. Every other status leaves the print
			// container hidden from the step above.
			if ("CANCELLED".equals(orderStatusCode) || "CLOSED".equals(orderStatusCode)) {
				printPdfContainer.setVisibility(View.GONE);
				archiveContainer.setVisibility(View.GONE);
				recordPayContainer.setVisibility(View.GONE);
				voidContainer.setVisibility(View.GONE);
			} else if ("CREATED".equals(orderStatusCode) || "Created".equals(orderStatus)) {
				printPdfContainer.setVisibility(View.VISIBLE);
				archiveContainer.setVisibility(View.GONE);
			} else if ("BACK_ORDER".equals(orderStatusCode) || "PARTIALLY_SHIPPED".equals(orderStatusCode) || "SCHEDULED".equals(orderStatusCode) || "UNDER_REVIEW".equals(orderStatusCode)) {
				printPdfContainer.setVisibility(View.GONE);
				voidContainer.setVisibility(View.GONE);
			} else if ("BOOKED".equals(orderStatusCode)) {
				printPdfContainer.setVisibility(View.GONE);
			}
			// Runs after the status rules and the privilege flags, so a PAYMENT_PENDING invoice
			// shows Review and Cancel even when the REVIEW or CANCEL privilege is missing.
			if ("PAYMENT_PENDING".equals(invoiceStatus)) {
				archiveContainer.setVisibility(View.GONE);
				voidContainer.setVisibility(View.VISIBLE);
				recordPayContainer.setVisibility(View.VISIBLE);
				printPdfContainer.setVisibility(View.GONE);
			}

			// Checked last, so a transaction that is not BOOKED hides Pick Release and Review
			// regardless of the order or invoice status.
			if (transactionObject != null) {
				String transactionStatus = transactionObject.optString("transactionStatus");

				if (!"BOOKED".equals(transactionStatus)) {
					archiveContainer.setVisibility(View.GONE);
					voidContainer.setVisibility(View.GONE);
				}
			}
		}else{
			// Only object types that match none of the branches hide mobile POS. The listed
			// branches other than invoices leave it as it was.
			mobilePosPayContainer.setVisibility(View.GONE);
		}

		// The tag is read at click time, so the action sent to rippleItemAction is whatever tag
		// the branches above set last. The print, send, record payment and gantt buttons require
		// hasManagePrivilege; archive, void and mobile POS do not check it.
		printPdf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewObject) {
				if (hasManagePrivilege) {
					revealViewLayout.setVisibility(View.INVISIBLE);
					isHidden = true;
					String tag = (String) viewObject.getTag();
					rippleItemAction(tag, indexObject.toString());
				} else {
					showAccessAlert();
				}
			}
		});

		sendImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewObject) {
				if (hasManagePrivilege) {
					revealViewLayout.setVisibility(View.INVISIBLE);
					isHidden = true;
					String tag = (String) viewObject.getTag();
					rippleItemAction(tag, indexObject.toString());
				} else {
				    showAccessAlert();
				}
			}
		});

		archiveImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewObject) {
				revealViewLayout.setVisibility(View.INVISIBLE);
				isHidden = true;
				String tag = (String) viewObject.getTag();
				rippleItemAction(tag, indexObject.toString());
			}
		});

		voidImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewObject) {
				revealViewLayout.setVisibility(View.INVISIBLE);
				isHidden = true;
				String tag = (String) viewObject.getTag();
				rippleItemAction(tag, indexObject.toString());
			}
		});

		recordPaymentImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewObject) {
				if (hasManagePrivilege) {
					isHidden = true;
					revealViewLayout.setVisibility(View.INVISIBLE);
					String tag = (String) viewObject.getTag();
					rippleItemAction(tag, indexObject.toString());
				} else {
					showAccessAlert();
				}
			}
		});

		ganttChartImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewObject) {
				if (hasManagePrivilege) {
					isHidden = true;
					revealViewLayout.setVisibility(View.INVISIBLE);
					String tag = (String) viewObject.getTag();
					rippleItemAction(tag, indexObject.toString());
				} else {
					showAccessAlert();
				}
			}
		});

		mobilePOSPayImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewObject) {
				Log.d(getClass().getName(), "Pay with mobile POS");
				revealViewLayout.setVisibility(View.INVISIBLE);
				isHidden = true;
				String tag = (String) viewObject.getTag();
				rippleItemAction(tag, indexObject.toString());
			}
		});


		// The menu is made invisible first so the reveal starts from an empty circle. Its current
		// bounds give the centre and radius; if it has not been laid out yet they are 0.
		revealViewLayout.setVisibility(View.INVISIBLE);
		int cx = (revealViewLayout.getLeft() + revealViewLayout.getRight());
		int cy = revealViewLayout.getTop();
		int radius = Math.max(revealViewLayout.getWidth(), revealViewLayout.getHeight());

		Animator viewReveal = ViewAnimationUtils.createCircularReveal(revealViewLayout, cx, cy, 0, radius);
		viewReveal.setInterpolator(new AccelerateDecelerateInterpolator());
		// Only the reveal is given 400 ms; the hide animation keeps the default duration.
		viewReveal.setDuration(400);

		int revealradius = Math.max(revealViewLayout.getWidth(), revealViewLayout.getHeight());

		Animator viewHide = ViewAnimationUtils.createCircularReveal(revealViewLayout, cx, cy, revealradius, 0);

		// isHidden is static, so the reveal state is shared by all instances of this fragment.
		// Hidden plays the reveal; otherwise the hide runs and marks the menu hidden when it ends.
		if (isHidden) {
			revealViewLayout.setVisibility(View.VISIBLE);
			viewReveal.start();
			isHidden = false;
		} else {
			// The menu must be visible while the circle shrinks, and it is set invisible only once
			// the animation ends.
			revealViewLayout.setVisibility(View.VISIBLE);
			viewHide.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					revealViewLayout.setVisibility(View.INVISIBLE);
					isHidden = true;
				}
			});
			viewHide.start();
		}


	}

}
