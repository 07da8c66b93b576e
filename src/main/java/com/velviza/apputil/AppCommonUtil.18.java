package com.velviza.apputil;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.RichEditor;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.opportunities.OpportunityConstants;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {
	/**
	 * Static and shared by all instances; the last writer wins.
	 */
	private static Context context;
	private ConnectionList params;
	private String url;
	private OnAppClick onAppClickCallBack;

	private Dialog dialog = null;

	
	public String removeHtmlContentFromString(String htmlContentToRemove) {
		if (htmlContentToRemove != null && !"".equals(htmlContentToRemove)) {
			// Line breaks and <br> become spaces before parsing, so the resulting plain text stays
			// on one line. Null or empty input is returned unchanged.
			htmlContentToRemove = htmlContentToRemove.replaceAll("(\r\n|\n|<br>)", " ");
			htmlContentToRemove = Html.fromHtml(htmlContentToRemove).toString();
		}
		return htmlContentToRemove;
	}
	
	public String removeHtmlContent(String sectionFieldValue, String fieldTagValue) {
		// HTML is stripped only for textarea, simpleTextarea and referenceField tags.
		if (sectionFieldValue != null && !"".equals(sectionFieldValue)
				&& ("textarea".equals(fieldTagValue) || "simpleTextarea".equals(fieldTagValue)
						|| "referenceField".equals(fieldTagValue))) {
			sectionFieldValue = sectionFieldValue.replaceAll("(\r\n|\n|<br>)", " ");
			sectionFieldValue = Html.fromHtml(sectionFieldValue).toString();
		}
		return sectionFieldValue;
	}
	
	public String removeHtmlContentByAttributeObj(String sectionFieldValue, Attribute sectionFields) {
		String fieldTagValue = null;
		// With no attribute the value is returned untouched.
		if(sectionFields != null) {
			fieldTagValue = sectionFields.getAttributeTag();
			if (sectionFieldValue != null && !"".equals(sectionFieldValue) && fieldTagValue != null
					&& ("textarea".equals(fieldTagValue) || "simpleTextarea".equals(fieldTagValue)
					|| "referenceField".equals(fieldTagValue))) {
				sectionFieldValue = sectionFieldValue.replaceAll("(\r\n|\n|<br>)", " ");
				sectionFieldValue = Html.fromHtml(sectionFieldValue).toString();
			}
		}
		return sectionFieldValue;
	}



	public String changeTableIsFrom(String isFrom) {
		// Several add-style origins collapse to "Create", and any other value passes through
		// unchanged.
		if ("Add".equals(isFrom) || "New".equals(isFrom) || "AddContact".equals(isFrom)
				|| "AddCustomer".equals(isFrom) || "AddTask".equals(isFrom)) {
			isFrom = "Create";
		}
		return isFrom;
	}



	public boolean isAllowFollowUpEdit(String isFrom, long activityID, String recurrenceType) {
		// Editing is refused only for a rescheduled follow-up with a Custom recurrence. Every
		// other combination is allowed.
		if ("Reschedule".equals(isFrom)) {
			if (activityID == AppConstants.ACTIVITY_FOLLOWUP) {
				if ("Custom".equals(recurrenceType)) {
					return false;
				} else {
					return true;
				}
			} else {
				return true;
			}
		} else {
			return true;
		}
	}



	/**
	 * Gets Sales Funnel Data
	 */
	public void getFunnelData(String employeeID, String dateRangeFrom,
			String dateRangeTo, OnHttpResponse onHttpResponse) {

		String url = "dao/v6/opportunities?a=getSalesFunnelChartData";
		if (isConnectingToInternet()) {
			ConnectionList getSalesFunnelData = new ConnectionList();
			getSalesFunnelData.add(new VelvizaNameValuePair("sessionKey",
					VelvizaGlobalConfigData.getSessionKey()));
			getSalesFunnelData.add(new VelvizaNameValuePair("employeeId",
					employeeID));

			// Start and end dates are sent only when non-empty, so either bound can be left open.
			if (!(dateRangeFrom == null) && !("".equals(dateRangeFrom))) {
				getSalesFunnelData.add(new VelvizaNameValuePair("startDate",
						dateRangeFrom));
			}

			if (!(dateRangeTo == null) && !("".equals(dateRangeTo))) {
				getSalesFunnelData.add(new VelvizaNameValuePair("endDate",
						dateRangeTo));
			}

			executeHttpCall(context, url, getSalesFunnelData, onHttpResponse, "post",
					"salesFunnelData", false, 0);
		} else {
			// When offline, no request is made and only the confirmation is shown.
			showConfirmation(null);
		}
	}

	/**
	 * Sorts the given jsonArray by key name.
	 */
	public JSONArray sortJsonArray(JSONArray jsonArray, final String key) {
		List<JSONObject> jsonValues = new ArrayList<JSONObject>();
		for (int i = 0; i < jsonArray.length(); i++) {
			jsonValues.add(jsonArray.optJSONObject(i));
		}
		// Collections.sort is stable, so entries with equal keys keep their input order.
		Collections.sort(jsonValues, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject left, JSONObject right) {
				// optString gives "" for a missing key, so such entries sort first. The comparison
				// is by string, so "10" sorts before "9".
				return left.optString(key).compareTo(right.optString(key));
			}
		});
		return new JSONArray(jsonValues);
	}
	
	/**
     * Formats the number with a K, M, B, T, P or E suffix.
     */
    public String formattedLabel(double count) {
        if (count < 1000) {
            // Below 1000 there is no suffix. A double concatenates with its fraction, so 12
            // becomes "12.0".
            return "" + count;
        }
        // The exponent is the floor of log base 1000, and it picks the suffix from "KMBTPE" at exp
        // - 1. For example, 1500 gives exp 1 and "1.5 K", and 2,500,000 gives exp 2 and "2.5 M".
        int exp = (int) (Math.log(count) / Math.log(1000));
		return String.format(Locale.ENGLISH, "%.1f %c", count / Math.pow(1000, exp), "KMBTPE".charAt(exp - 1));
    }

	public String getSymbol(double count) {
		if (count < 1000) {
			return "";
		}
		int exp = (int) (Math.log(count) / Math.log(1000));
		return "" + "KMBTPE".charAt(exp - 1);
	}

	public double formattedValue(double count) {
		if (count < 1000) {
			// Below 1000 the value is still expressed in thousands, so 500 gives 0.5. This matches
			// noOfDigit returning 1 only in that no suffix applies.
			return count / 1000;
		}
		int exp = (int) (Math.log(count) / Math.log(1000));
		return count / Math.pow(1000, exp);

	}

	public double noOfDigit(double count) {
		if (count < 1000) {
			return 1;
		}
		int exp = (int) (Math.log(count) / Math.log(1000));
		// This is the divisor formattedValue used. For example, 1500 gives 1000 and 2,500,000
		// gives 1,000,000.
		return  Math.pow(1000, exp);
	}
	
	public String formattedLabel(long count) {
        if (count < 1000) {
            return "" + count;
        }
        double dcount= (double) count;
        int exp = (int) (Math.log(dcount) / Math.log(1000));
        return String.format(Locale.ENGLISH, "%.1f %c", dcount / Math.pow(1000, exp), "KMBTPE".charAt(exp - 1));

    }
	
	 public static <E> E[] convertArrayFromList(List<E> values, E[] targetArray){ 
	       // targetArray must hold at least values.size() elements. Slots past that are left as
	       // they were, and the same array is returned.
	       for(int i = 0; i < values.size(); i++){ 
	           targetArray[i] = values.get(i); 
	         }
			return targetArray;
	 }

	/**Gets Exponential value*/
	  public int getExponent(double count){
	        if (count < 1000) {
	            return 0;
	        }
	        return (int) (Math.log(count) / Math.log(1000));
	  }


	  public boolean isRTELayout(Attribute sectionFields, String viewType, String  sectionFieldTag , String tagValue) {
		  // The tag checks come first, so sectionFields is read only when no earlier tag matched.
		  // A rich editor is used only for textarea fields outside AdvancedSearch and
		  // CompleteFromList.
		  if (("description".equals(sectionFieldTag)
				  || "hobbies".equals(sectionFieldTag)
				  || "foods".equals(sectionFieldTag)
				  || "problemDescription".equals(sectionFieldTag)
				  || "notes".equals(sectionFieldTag)
				  || "reasonForReturn".equals(sectionFieldTag)
				  || "noteText".equals(sectionFieldTag)
				  || "rowNote".equals(sectionFieldTag)
				  || ("Custom".equals(sectionFields.getType()) && !"deliveryInstructions".equals(sectionFieldTag))
				  || "serviceNote".equals(sectionFieldTag)
				  || "itemNote".equals(sectionFieldTag)
				  || "resolutionSummary".equals(sectionFieldTag)
				  || "giftText".equals(sectionFieldTag))
				  && "textarea".equals(tagValue) && !"AdvancedSearch".equals(viewType) && !"CompleteFromList".equals(viewType)) {
			  return true;
		  } else {
			  return false;
		  }
	  }

	public void disableSectionFields(ViewGroup sectionContainer) {
		String viewTag = "";
		int childCount = sectionContainer.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childAt = sectionContainer.getChildAt(i);
			// Spinner is itself a ViewGroup, so it must be tested before the generic ViewGroup
			// branch or it would be walked as a container.
			if (childAt instanceof Spinner) {
				childAt.setClickable(false);
				childAt.setEnabled(false);
			} else if (childAt instanceof RichEditor) {
				RichEditor richEditor = (RichEditor) childAt;
				richEditor.setInputEnabled(false);
				richEditor.clearFocusEditor();
			} else if(childAt instanceof ViewGroup) {
				childAt.setClickable(false);
				childAt.setEnabled(false);
				disableSectionFields((ViewGroup) childAt);
			} else {
				 if(childAt.getTag() != null) {
                     viewTag = childAt.getTag().toString();
                 }if (("phone~label".equals(viewTag) || "email~label".equals(viewTag))
                        || (!(viewTag.endsWith("~label") || viewTag.endsWith("~sectionLabel")))) {
				childAt.setEnabled(false);
				childAt.setClickable(false);
				}
			}
		}
	}

	/***********************************
	 * Shows the inventory quantity popup built from the given JSON array.
	 **********************************/
	public void alertQuantityPopup(Context activity, String response, String type) {
		if ("quantityPopup".equals(type)) {
			// context is static, so this replaces the context used by every instance for later
			// HTTP calls.
			context = activity;

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					activity);
			View quantityLayout = LayoutInflater.from(activity).inflate(R.layout.quantity_alert_popup, null);
			alertDialogBuilder.setView(quantityLayout);
			ListView quantityAlertListView = quantityLayout.findViewById(R.id.lv_quantity);
			// If the response is not a JSON array, the dialog still shows, with an empty list.
			try {
				JSONArray jsonArray = new JSONArray(response);
				ObjectListAdapter objectListAdapter = new ObjectListAdapter(activity, jsonArray);
				quantityAlertListView.setAdapter(objectListAdapter);
			} catch (JSONException e) {
				Log.d("AlertDaialogUtil", "alertDialogBuilder: " + e.getMessage());
			}
			alertDialogBuilder.setView(quantityLayout);
			alertDialogBuilder.setTitle(R.string.inventory_quantity_title);
			alertDialogBuilder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int id) {
							AppCommonUtil.this.dialog.dismiss();
						}
					});
			dialog = alertDialogBuilder.create();
			dialog.setCanceledOnTouchOutside(true);
		}
		// For any type other than "quantityPopup", the dialog built by an earlier quantityPopup
		// call on this instance is shown again.
		dialog.show();
	}

	public void getProjectsById(String projectId, OnAppClick onAppClick) {
		// The callback is kept on this instance because the response comes back to this object's
		// handler under "getProjectsById".
		onAppClickCallBack = onAppClick;
		String url = "dao/v6/projects?a=getById";
		ConnectionList getProjectById = new ConnectionList();
		getProjectById.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_PROJECTS.toString()));
		getProjectById.add(new VelvizaNameValuePair("projectId", projectId));
		// Unlike getProjectPeople, sub-projects are left out here.
		getProjectById.add(new VelvizaNameValuePair("includeSubProjects", "false"));
		getProjectById.add(new VelvizaNameValuePair("includeMilestones", "true"));
		getProjectById.add(new VelvizaNameValuePair("includeBudget", "true"));
		getProjectById.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		executeHttpCall(context, url, getProjectById,
				AppCommonUtil.this, "get", "getProjectsById", false);
	}

	public void getProjectPeople(String projectId, OnHttpResponse callback, String parentScreenName) {
		String url = "dao/v6/projects?a=getById";
		ConnectionList getProjectById = new ConnectionList();
		getProjectById.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_PROJECTS.toString()));
		getProjectById.add(new VelvizaNameValuePair("projectId",projectId));
		getProjectById.add(new VelvizaNameValuePair("includeSubProjects", String.valueOf(true)));
		getProjectById.add(new VelvizaNameValuePair("includeMilestones", String.valueOf(true)));
		getProjectById.add(new VelvizaNameValuePair("includeBudget", String.valueOf(true)));
		getProjectById.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

		// A separate instance sends the request, but the response goes to the caller's callback,
		// not to this object.
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		String responseMethodName ="getProjectById";
		// The response name carries the screen as a suffix so a shared callback can tell requests
		// apart. For example, "Tasks" gives "getProjectById_Tasks".
		if (!"".equals(parentScreenName)) {
			responseMethodName = responseMethodName + "_" + parentScreenName;
		}
		appCommonUtil.executeHttpCall(context, url, getProjectById, callback, "get",
				responseMethodName, false);
	}
	public void getRequirementCases(String projectId, OnHttpResponse callback) {
		String url = "dao/v6/projects?a=getProjectRequirementsAndCasesLists";
		ConnectionList getRequirementsCase = new ConnectionList();
		getRequirementsCase.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		getRequirementsCase.add(new VelvizaNameValuePair("projectId", projectId));
		executeHttpCall(context, url, getRequirementsCase, callback, "get", "getRequirementsCases", false);

	}

	public void getMileStoneById(String milestoneId, String projectId, OnHttpResponse callback, String responseMethodName) {
		String url = "dao/v5/projects?a=getMilestoneById";
		ConnectionList getRequirementsCase = new ConnectionList();
		getRequirementsCase.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		getRequirementsCase.add(new VelvizaNameValuePair("milestoneId", milestoneId));
		getRequirementsCase.add(new VelvizaNameValuePair("projectId", projectId));
		getRequirementsCase.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_PROJECTS)));
		executeHttpCall(context, url, getRequirementsCase, callback, "get", responseMethodName, false);

	}


	//Marks the fragment named in the "fragmentName" argument to be refreshed.
	public void addRefreshPage(Fragment fragment) {
		String backStackFrag = "";
		// The fragment's arguments must be present. The target is found by tag and only flagged,
		// so the refresh happens when it reads "isRefresh".
		if(fragment.getArguments().containsKey("fragmentName")) {
			backStackFrag = fragment.getArguments().getString("fragmentName");
		}
		if(backStackFrag != null && !"".equals(backStackFrag)) {
			Fragment fragment1 = fragment.getFragmentManager().findFragmentByTag(backStackFrag);
			if (fragment1 != null) {

				fragment1.getArguments().putBoolean("isRefresh", true);
			}
		}

	}

	public void setNoValue(JSONArray allItemsList, TextView tv_no_value, ListView itemsListView, String noValue) {
		// A null or empty list shows the message in place of the list.
		if (allItemsList != null && allItemsList.length() > 0) {
			tv_no_value.setVisibility(View.GONE);
			itemsListView.setVisibility(View.VISIBLE);
		} else {
			tv_no_value.setText(noValue);
			tv_no_value.setVisibility(View.VISIBLE);
			itemsListView.setVisibility(View.GONE);
		}
	}

	public static void fragmentBackStackImmediate(final FragmentManager fragmentManager) {
		// A zero delay still defers the pop to a later pass of the calling thread's looper, after
		// the current work finishes. This must run on a thread that has a Looper.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {
					fragmentManager.popBackStackImmediate();
				}catch (IllegalStateException ise){
					Log.d("backStack", "IllegalStateException : "+ise.getMessage());
				}
			}
		}, 0);
	}


	public void getTaskData(long parentActivityId, OnHttpResponse callback) {
		url = "dao/activities?a=getTaskData&ac=common";
		params = new ConnectionList();
		params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		params.add(new VelvizaNameValuePair("activityId", String.valueOf(parentActivityId)));
		// getFromSource receives the same activity id as activityId.
		params.add(new VelvizaNameValuePair("getFromSource",String.valueOf(parentActivityId)));
		executeHttpCall(context, url, params, callback, "POST",
				"getTaskData", false);
	}

	/**
	 * Checks whether a sales stage with the given id means "Closed Lost".
	 */
	public boolean checkLossReasonStage(String stageId){

		List<DropDown> dropDownList = OpportunityConstants.getOpportunityConstantsInstance().getSalesStagesList();
		if(dropDownList != null) {
			for (int i = 0; i < dropDownList.size(); i++) {
				DropDown dropDown = dropDownList.get(i);
				// A stage counts as lost only when its id matches and its JSON "meaning" is
				// exactly "Closed Lost". A missing stage list gives false.
				if(dropDown.getId().equals(stageId)) {
					JSONObject stageObject = dropDown.getJsonObject();
					if((stageObject != null) && ("Closed Lost".equals(stageObject.optString("meaning")))){
						return true;
					}
				}
			}
		}
		return false;
	}

	public void setOrientation(Activity activity) {
		// The activity must be an VelvizaHomePage. Only phones are forced from landscape to
		// portrait, and other orientations are left alone.
		if(!((VelvizaHomePage)activity).isTablet()) {
			int current = activity.getRequestedOrientation();
			if(current == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	public void setBudgetSectionAttributes(List<Section> sections, String billingType, String viewMode,
										   ViewGroup layout) {
		if(sections != null && sections.size() > 0) {
			ViewGroup budgetCont ;
			ViewGroup currentMileStones ;
			ViewGroup tasksCompleted;
			ViewGroup projectFee;
			ViewGroup estimatedCost;
			ViewGroup hoursEstimated;
			ViewGroup hoursLogged;
			ViewGroup estimatedEffort;
			ViewGroup projectTotalFee ;
			ViewGroup amountInvoiced;
			ViewGroup amountRemaining ;
			for(int i = 0; i < sections.size(); i++) {
				Section section = sections.get(i);
				if(section != null && "budget_inf_section".equals(section.getId())
						&& !"AdvancedSearch".equals(viewMode)) {
					budgetCont = (ViewGroup) section.getSectionContainer();
					if(budgetCont != null && layout != null) {
						// Containers are looked up in layout by tag. budgetCont is only checked
						// for presence.
						currentMileStones = initializeCommon(layout, "currentMilestones");
						tasksCompleted = initializeCommon(layout, "tasksCompleted");
						projectFee = initializeCommon(layout, "projectFee");
						estimatedCost = initializeCommon(layout, "estimatedCost");
						hoursEstimated = initializeCommon(layout, "hoursEstimated");
						hoursLogged = initializeCommon(layout, "hoursLogged");
						estimatedEffort = initializeCommon(layout, "estimatedEffort");
						projectTotalFee = initializeCommon(layout,"projectTotalFee");
						amountInvoiced = initializeCommon(layout, "amountInvoiced");
						amountRemaining = initializeCommon(layout, "amountRemaining");
						if(projectTotalFee != null) {
							projectTotalFee.setVisibility(View.GONE);
						}
						if(amountInvoiced != null) {
							amountInvoiced.setVisibility(View.GONE);
						}
						if(amountRemaining != null) {
							amountRemaining.setVisibility(View.GONE);
						}
						if(tasksCompleted != null) {
							tasksCompleted.setVisibility(View.GONE);
						}
						if(currentMileStones != null) {
							currentMileStones.setVisibility(View.GONE);
						}
						if(estimatedCost != null ) {
							estimatedCost.setVisibility(View.GONE);
						}
						if(projectFee != null) {
							projectFee.setVisibility(View.GONE);
						}
						if(hoursEstimated != null ) {
							hoursEstimated.setVisibility(View.GONE);
						}
						if(hoursLogged != null) {
							hoursLogged.setVisibility(View.GONE);
						}
						if(estimatedEffort != null) {
							estimatedEffort.setVisibility(View.GONE);
							if(estimatedEffort != null) {
								// Effort is measured in hours, so its currency label is replaced.
								TextView textView = estimatedEffort.findViewById(R.id.tv_currency);
								if (textView != null) {
									textView.setText(R.string.hours_string);
								}
							}
						}

						// billingType must not be null, since a switch on a null String throws.
						// Every field is hidden first, and then only the ones for this billing
						// type are shown again.
						switch (billingType) {
							case "Time & Expenses":
								if(estimatedCost != null ) {
									estimatedCost.setVisibility(View.VISIBLE);
								}
								if(estimatedEffort != null) {
									estimatedEffort.setVisibility(View.VISIBLE);
								}
								if("budget".equals(viewMode)) {
									if(projectTotalFee != null) {
										projectTotalFee.setVisibility(View.VISIBLE);
									}
									if(amountInvoiced != null) {
										amountInvoiced.setVisibility(View.VISIBLE);
									}
									if(amountRemaining != null) {
										amountRemaining.setVisibility(View.VISIBLE);
									}
									if(hoursLogged != null) {
										hoursLogged.setVisibility(View.VISIBLE);
									}
									if(hoursEstimated != null) {
										hoursEstimated.setVisibility(View.VISIBLE);
									}
								}
								break;
							case "Project Flat Fee":
								if(projectFee != null) {
									projectFee.setVisibility(View.VISIBLE);
								}
								if("budget".equals(viewMode)) {
									if(projectTotalFee != null) {
										projectTotalFee.setVisibility(View.VISIBLE);
									}
									if(amountInvoiced != null) {
										amountInvoiced.setVisibility(View.VISIBLE);
									}
									if(amountRemaining != null) {
										amountRemaining.setVisibility(View.VISIBLE);
									}
								}
								break;
							// Non-Billable leaves every budget field hidden.
							case "Non-Billable":

								break;
							// Any other billing type shows the fee totals, and only in budget
							// mode.
							default:
								if("budget".equals(viewMode)) {
									if(projectTotalFee != null) {
										projectTotalFee.setVisibility(View.VISIBLE);
									}
									if(amountInvoiced != null) {
										amountInvoiced.setVisibility(View.VISIBLE);
									}
									if(amountRemaining != null) {
										amountRemaining.setVisibility(View.VISIBLE);
									}
								}
								break;
						}

						if("budget".equals(viewMode)) {
							disableEditText(billingType, layout);
						}
					}
				}
			}
		}
	}

	public void childViewEnabling(LinearLayout layout, String enableOrDisable) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			View childView = layout.getChildAt(i);

			// Only LinearLayout and RelativeLayout are walked into. Any other ViewGroup is enabled
			// or disabled as a single view.
			if (childView instanceof LinearLayout) {
				childViewEnabling((LinearLayout) childView, enableOrDisable);
			} else  if (childView instanceof RelativeLayout) {
				childViewEnabling((RelativeLayout) childView, enableOrDisable);
			} else 	if ("disable".equals(enableOrDisable)) {
				childView.setEnabled(false);
				childView.setFocusable(false);
			} else {
				childView.setEnabled(true);
				childView.setFocusableInTouchMode(true);
			}
		}
	}

	private void childViewEnabling(RelativeLayout layout, String enableOrDisable) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			View childView = layout.getChildAt(i);
			// The layout's own state is set again on every child pass. Nested RelativeLayouts are
			// not walked into here.
			if ("disable".equals(enableOrDisable)) {
				layout.setEnabled(false);
			} else {
				layout.setEnabled(true);
			}
			if (childView instanceof LinearLayout) {
				childViewEnabling((LinearLayout) childView, enableOrDisable);
			} else if ("disable".equals(enableOrDisable)) {
				childView.setEnabled(false);
			} else {
				childView.setEnabled(true);
			}
		}
	}

	/*****
	 * This method is used to disable the edit text in the budget section.
	 *****/
	public void disableEditText(String billingType, ViewGroup layout) {
		EditText hoursEstimated = null;
		EditText hoursLogged = null;
		EditText projectTotalFee = null;
		EditText amountInvoiced = null;
		EditText amountRemaining = null;
		if(initializeCommon(layout,"projectTotalFee") != null) {
			projectTotalFee = initializeCommon(layout,"projectTotalFee").findViewById(R.id.et_value);
		}
		if(initializeCommon(layout, "amountInvoiced") != null) {
			amountInvoiced = initializeCommon(layout, "amountInvoiced").findViewById(R.id.et_value);

		}
		if(initializeCommon(layout, "amountRemaining") != null) {
			amountRemaining = initializeCommon(layout, "amountRemaining").findViewById(R.id.et_value);
		}
		if(initializeCommon(layout, "hoursEstimated") != null) {
			hoursEstimated = initializeCommon(layout, "hoursEstimated").findViewById(R.id.et_value);
		}
		if(initializeCommon(layout, "hoursLogged") != null) {
			hoursLogged = initializeCommon(layout, "hoursLogged").findViewById(R.id.et_value);
		}

		// Non-Billable leaves every field editable. Time & Expenses also locks both hour fields,
		// and every other type locks only the fee and amount fields.
		switch (billingType) {
			case "Time & Expenses":

				if(projectTotalFee != null) {
					projectTotalFee.setEnabled(false);
				}
				if(amountInvoiced != null ) {
					amountInvoiced.setEnabled(false);
				}
				if(amountRemaining != null) {
					amountRemaining.setEnabled(false);
				}
				if(hoursEstimated != null) {
					hoursEstimated.setEnabled(false);
				}
				if(hoursLogged != null) {
					hoursLogged.setEnabled(false);
				}
				break;
			case "Non-Billable":
				break;
			default:

				if(projectTotalFee != null) {
					projectTotalFee.setEnabled(false);
				}
				if(amountInvoiced != null ) {
					amountInvoiced.setEnabled(false);
				}
				if(amountRemaining != null) {
					amountRemaining.setEnabled(false);
				}
				break;
		}
	}

	public ViewGroup initializeCommon(ViewGroup layout, String attrTag) {
		// The tag has the form "<attrTag>~container", for example "hoursLogged~container". The
		// result is null when no view carries it.
		String tagVal = attrTag + "~container";
		return  layout.findViewWithTag(tagVal);
	}

	/****
	 * Start the alarm manager
	 *****/
	public static void setApiInterval(Context context, Class cls) {

		Intent intent = new Intent(context, cls);
		intent.putExtra("isFrom", "isWakefulService");
		Calendar calendar = Calendar.getInstance();
		// Request code 101 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this code and
		// class, so each call replaces the earlier extras.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 101,
				intent, getPendingIntentFlag(PendingIntent.FLAG_MUTABLE,
						PendingIntent.FLAG_UPDATE_CURRENT));
		if (context != null) {
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// This is a one-shot alarm at the current time, so it fires right away rather than
			// repeating.
			alarmManager.set(AlarmManager.RTC_WAKEUP,
					calendar.getTimeInMillis(),
					pendingIntent);
		}
	}
}
