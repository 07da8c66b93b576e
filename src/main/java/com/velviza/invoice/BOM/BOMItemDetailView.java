/*
 * Shows one bill-of-materials component as a read-only form, reusing the invoice item creation
 * layout. onCreateView parses the JSON string passed in the "DETAIL_DATA" argument. initData
 * copies its fields into string fields, and initViews then relabels, hides, disables and fills the
 * form's widgets, so initData has to run first. The action bar title is set to "View Item" when
 * the view is created and on every hide or show change, and the home button acts as back.
 */
package com.velviza.invoice.BOM;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apputil.ImageLoader;

import org.json.JSONObject;

public class BOMItemDetailView extends Fragment {

    private View view;
    private String itemClassName;
    private String itemImage;
    private String itemName;
    private String itemCode;
    private String quantity;

    private String dimension;
    private String uom;
    private String rate;
    private String amount;

    private JSONObject detailViewData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onHiddenChanged only fires when the hidden state changes, so it is called here directly
        // to set the title when the view is first built.
        onHiddenChanged(false);
        view = inflater.inflate(R.layout.invoice_item_create, container, false);
        // The empty object is the fallback when there are no arguments, no "DETAIL_DATA" key, or
        // the string fails to parse; initData then fills every field with an empty string.
        detailViewData = new JSONObject();
        final Bundle args = getArguments();
        if (args != null) {
            final String detailDataValue  = args.getString("DETAIL_DATA");
            if (detailDataValue != null) {
                try {
                    detailViewData = new JSONObject(detailDataValue);
                } catch (Exception e) {
                    // A parse failure is only logged, and the empty object created above stays in
                    // place.
                    Log.e("Exception ", e.getMessage());
                }
            }
        }
        initData(detailViewData);
        initViews(view);
        return view;
    }

    /**
     * optString with a "" default turns any missing key into an empty string, so the fields are
     * non-null whenever a non-null object is passed in.
     */
    private void initData(final JSONObject detailDataObj) {
        if (detailDataObj != null) {
            itemClassName =  detailDataObj.optString("parentComponentName", "");
            itemImage =  detailDataObj.optString("componentItemImage", "");
            itemName =  detailDataObj.optString("componentItemName", "");
            itemCode =  detailDataObj.optString("componentItemCode", "");
            quantity =  detailDataObj.optString("componentItemQuantity", "");
            dimension =  detailDataObj.optString("componentItemDimension", "");
            // No key is read for the unit of measure, so the UOM field always shows empty text.
            uom =  "";
            rate =  detailDataObj.optString("componentItemPrice", "");
            amount =  detailDataObj.optString("componentItemAmount", "");
        }
    }

    /**
     * Reuses the item-creation form for display: it shows the image and class-name sections, hides
     * the mandatory markers, the remove icon and the currency labels, and disables every EditText
     * it fills so nothing can be edited.
     */
    private void initViews(final View view) {
        final LinearLayout itemImageContainer = view.findViewById(R.id.item_image_container);
        itemImageContainer.setVisibility(View.VISIBLE);

        final LinearLayout itemClassNameContainer = view.findViewById(R.id.ll_item_class_name);
        itemClassNameContainer.setVisibility(View.VISIBLE);

        final View itemImageDivider = view.findViewById(R.id.item_image_divider);
        itemImageDivider.setVisibility(View.VISIBLE);

        final View itemClassNameDivider = view.findViewById(R.id.item_class_name_divider);
        itemClassNameDivider.setVisibility(View.VISIBLE);

        final View nameMandatoryView = view.findViewById(R.id.item_name_mandatory_view);
        nameMandatoryView.setVisibility(View.GONE);

        final View itemNoMandatoryView = view.findViewById(R.id.item_id_mandatory_view);
        itemNoMandatoryView.setVisibility(View.GONE);

        final ImageView editcommissionButton = view.findViewById(R.id.iv_remove);
        editcommissionButton.setVisibility(View.GONE);

        final TextView currencyLabel = view.findViewById(R.id.tv_currency);
        currencyLabel.setVisibility(View.GONE);

        final TextView currencyFormat = view.findViewById(R.id.tv_salescurrency);
        currencyFormat.setVisibility(View.GONE);

        final EditText itemClassNameView = view.findViewById(R.id.et_item_class_name);
        itemClassNameView.setEnabled(false);
        itemClassNameView.setText(itemClassName);

        final ImageView itemImageView = view.findViewById(R.id.iv_item);
        // The image is only loaded for a non-empty URL; otherwise the ImageView keeps whatever the
        // layout inflated.
        if (itemImage != null && !itemImage.isEmpty()) {
            final ImageLoader imageLoader = new ImageLoader(view.getContext());
            imageLoader.displayImage(itemImage, itemImageView,
                    R.drawable.ic_upload_itemimage);
        }

        final EditText nameEditText = view.findViewById(R.id.et_item_name);
        nameEditText.setEnabled(false);
        nameEditText.setText(itemName);

        // Each labelled slot in the reused form is relabelled to hold a component value: the item
        // number slot holds the code, description holds quantity, tax code holds dimension, price
        // holds rate and sales commission holds amount.
        final TextView itemIdLabelTxt = view.findViewById(R.id.lb_item_no);
        itemIdLabelTxt.setText("Item Code");
        final EditText itemIdEditText = view.findViewById(R.id.et_item_no);
        itemIdEditText.setEnabled(false);
        itemIdEditText.setText(itemCode);

        final TextView descriptionLabelTxt = view.findViewById(R.id.lb_item_description);
        descriptionLabelTxt.setText("Quantity");
        final EditText descriptionEditText = view.findViewById(R.id.et_item_desctiption);
        descriptionEditText.setEnabled(false);
        descriptionEditText.setText(quantity);

        final TextView dimensionLabelTxt = view.findViewById(R.id.lb_tax_code);
        dimensionLabelTxt.setText("Dimension");
        final TextView descriptionTextViwe = view.findViewById(R.id.tv_value);
        // tv_value is a plain TextView, so it is not disabled, and an empty dimension is shown as
        // a single space instead of empty text.
        descriptionTextViwe.setText(dimension.isEmpty() ? " " : dimension);

        final EditText uomEditText = view.findViewById(R.id.et_uom_name);
        uomEditText.setEnabled(false);
        uomEditText.setText(uom);

        final TextView rateLabelTxt = view.findViewById(R.id.lb_item_price);
        rateLabelTxt.setText("Rate");
        final EditText rateEditText = view.findViewById(R.id.et_value);
        rateEditText.setEnabled(false);
        rateEditText.setText(rate);

        final TextView amountLabelTxt = view.findViewById(R.id.lb_sales_commission);
        amountLabelTxt.setText("Amount");
        final EditText amountEditText = view.findViewById(R.id.commission_value);
        amountEditText.setEnabled(false);
        amountEditText.setText(amount);
    }

    /**
     * Enabling the options menu lets the home button reach onOptionsItemSelected.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * The title is reset on each hide or show change, so it is correct again when this fragment
     * becomes visible after another one.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        final VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
        if (velvizaHomePage != null) {
            velvizaHomePage.updateActionBarDetails("View Item", null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button is handled as a back press on the host activity.
        if (item.getItemId() == android.R.id.home) {
            FragmentActivity activity = getActivity();
            activity.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
