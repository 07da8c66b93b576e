package com.velviza.layoutgeneration;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectReference;
import com.velviza.apputil.OnObjectSelect;
import java.util.List;
import org.json.JSONObject;

public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse, OnObjectReference {

	protected Context context;

	protected AppCommonUtil commonUtil;

public long objectId;

	/**
	 * Builds the advanced-search row for a currency field, with "From" and "To" value inputs.
	 */
	protected ViewGroup getSectionAdvancedSearchCurrencyField(Attribute attribute,String section) {

		LayoutInflater inflater = LayoutInflater.from(context);

		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.search_currency, null, false);

		TextView currencyTextView = (TextView) view.findViewById(R.id.tv_label);

		View valueView = view.findViewById(R.id.ll_value_container);

		EditText valueEditText = (EditText) view.findViewById(R.id.et_value);

		EditText toValueEditText = (EditText) view.findViewById(R.id.et_to_value);

		TextView currencySymbol = (TextView) view.findViewById(R.id.tv_currency);

		Spinner currencySpinner = (Spinner) view.findViewById(R.id.sp_currency);

		currencyTextView.setText(attribute.getModifiedLabel());

		commonUtil.setToolTipToLabel(view, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(),
				section);

		// The value container, not the whole row, is registered as the attribute's view.
		attribute.setAttributeView(valueView);

		List<Attribute.Right> rights = attribute.getRightData();

		String maxLength = null;

		String tagName = null;

		String tagType = null;

		if (rights != null && rights.size() > 0) {
			Attribute.Right right = rights.get(0);
			maxLength = right.getMaxLength();
			tagName = right.getTagName();
			tagType = right.getTagType();
			view.setTag(tagName+"~container");
		}else{
			tagName = null;
			tagType = null;
		}

		// A numeric max length caps both inputs alike; an empty value caps them at 15 characters,
		// and "MAX_LENGTH" or "undefined" leave them uncapped.
		if(!"MAX_LENGTH".equals(maxLength) && !("").equals(maxLength) && !"undefined".equals(maxLength) ){
			int length = Integer.parseInt(maxLength);
			valueEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
			toValueEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
		}
		else if(("").equals(maxLength)){
			valueEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
			toValueEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
		}
		valueEditText.setHint("From");
		valueEditText.setTag(tagName+"~FromValue");
		toValueEditText.setHint("To");
		toValueEditText.setTag(tagName+"~ToValue");


		// The user's currency code is the default label; the branches below replace it for time
		// fields and labelled numbers, so it must be set first.
		currencySymbol.setText(DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());

		// Both "totalHoursStr" fields and "time" types show hours instead of a currency.
		if("totalHoursStr".equals(tagName) || "time".equals(tagType)){
			currencySymbol.setText(R.string.hours_string);
		}
		else if ("numberwithlabel".equals(tagType)){
			JSONObject tagObj = attribute.getAttributeData();
			if(tagObj != null) {
				String displayType = tagObj.optString("displayType");
				currencySymbol.setText(displayType);
			}
		}
		// The currency is never chosen here, so the spinner is always hidden and only the fixed
		// label shows.
		currencySpinner.setVisibility(View.GONE);

		// A hidden row is still built and returned.
		if (!commonUtil.isAttributeVisible(objectId, tagName, section))
			view.setVisibility(View.GONE);

		advancedSearchMandatory(attribute.getSearchObject(), view, "AdvancedSearch");

		return view;
	}

}
