/*
 * Binds a list of ObjectViewItemData rows to a list view for one object's detail page. Each row is
 * inflated once from object_view_item, its child views are cached in holder objects kept as the
 * row's tag, and the row is refilled on every getView call. A row is either a section header or a
 * field, and the last row of a properties object also shows an uploaded-images strip built from
 * the documents array in the detail JSON. Field rows render by action type: plain or HTML text, a
 * web view, a switch, a contact list, flowing labels, attendee entries, an item image, or a button
 * that opens a task or BOM fragment. One OnViewPageActionClick, built in the constructor, is
 * handed to the edit icons, action icons, value texts, profile-image button and contact list, and
 * it finds the field it acts on through the ObjectViewData set as each view's tag.
 */
package com.velviza.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.adapters.ObjectViewContactAdapter;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.FlowLayout;
import com.velviza.apputil.ImageLoader;
import com.velviza.apputil.ObjectViewData;
import com.velviza.apputil.ObjectViewItemData;
import com.velviza.invoice.BOM.BOMView;
import com.velviza.timesheet.TimeSheetsTaskView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a Adapter class use to handle the View operation.It provides the data required for the Views.
 */
public class ViewAdapter extends BaseAdapter {
    /**
     * Shows tooltips on section, field and item-image labels through setToolTipToLabel; it is
     * created once per adapter from the same context.
     */
    private AppCommonUtil appCommonUtil;
    /**
     * Stays false unless the context is a VelvizaHomePage, and then it takes that page's own
     * tablet flag.
     */
    private boolean isTablet;

    /**
     * Object use for the Inner Class elements
     */
    private class ViewHolder {

        /**
         * Cached child views of one field row, filled once by initComponentViews and reused each
         * time the row is recycled.
         */
        TextView tvLabel;
        TextView tvValue; // Dislay value
        WebView wvValue;
        TextView wvLabel;
        TextView itemImageLabel;
        ImageView ivItemImage;
        ImageView ivAction1;
        ImageView ivAction2;
        Button btViewTask;
        ImageView wvHelpText;
        View componentContainer;
        /**
         * Flow container that holds one label per entry of an "Array" field's value array, and is
         * cleared before each fill.
         */
        FlowLayout listContainer; // for  the list composition ex: multichosen,location etc...
        View rlValueContainer;
        /**
         * Holds ivAction1 and ivAction2; it is hidden on every bind and shown again only for an
         * open follow-up.
         */
        View rlActionContaienr; // Container of  the Action Buttons
        Switch billable;
        LinearLayout llWebLayout;
        ListView lvValue;
        ViewGroup llAttendeeContainer;
        View tabelRowSeparator;
        LinearLayout llValueContainer;
        LinearLayout llItemImageContainer;
    }

    /**
     * Cached views for the section header and the uploaded-images strip of a row, filled by
     * initSectionViews.
     */
    private class SectionViewHolder {
        TextView tvSectionLabel;
        ImageView ivEdit;
        LinearLayout llUploadedImage;
        TextView tvSecLabel;
        View llSectionHeader;
        View llSectionHeaderContainer;
        View llSectionViewsContainer;
        /**
         * The whole row view; setToolTipToLabel receives it so the tooltip can be attached to the
         * header or field label inside it.
         */
        View toolTipContainer;
    }

    /**
     * Top-level row tag that bundles the section and field holders with the profile-image views.
     */
    private class ComponentHolder {

        ImageView ivAddChangeImg;
        ImageView ivContactProfile;
        ViewHolder leftViewHolder;
        SectionViewHolder sectionViewHolder;
        LinearLayout llProfileContainer;
    }

    private Context context;
    /**
     * One listener shared by all rows. Each clickable view carries its ObjectViewData as a tag, so
     * the listener can tell which field was tapped without knowing the row position.
     */
    private OnViewPageActionClick onActionClickn = null; // onClick object ,which implements the OnClickListener interface.
    /**
     * Object type id of the record being shown; it is compared with the properties and
     * expense-report ids to switch on images and to limit follow-up actions.
     */
    private long objectId;
    /**
     * Raw JSON of the whole record; it is parsed again when the property images or the expense
     * status are needed.
     */
    private String detailData;
    private List<ObjectViewItemData> detailsList;

    /**
     * Builds the shared click listener from the same bundle, view object and detail JSON, so that
     * listener acts on the record this adapter displays.
     */
    public ViewAdapter(Context context, Bundle bundle, List<ObjectViewItemData> detailsList, ViewObject viewObject,
                       String detailData, long objectId) {
        super();
        this.context = context;
        this.detailsList = detailsList; // data source for all components
        this.objectId = objectId;
        this.detailData = detailData;
        this.appCommonUtil = new AppCommonUtil(context);
        onActionClickn = new OnViewPageActionClick(context, bundle, viewObject, detailData);
        // The cast means the context must be an Activity; only a VelvizaHomePage supplies the
        // tablet flag.
        Activity activity = (Activity) context;
        if (activity != null && activity instanceof VelvizaHomePage) {
            isTablet = ((VelvizaHomePage) context).isTablet();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never calls getItem or getView on it.
        return detailsList != null ? detailsList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return detailsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids of their own, so the position stands in as the id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ComponentHolder componentHolder;
        //compose  view components.
        if (view == null) {
            // Inflates against the parent for correct layout params, but attachToRoot is false
            // because the list view attaches the row itself.
            view = LayoutInflater.from(context).inflate(R.layout.object_view_item, parent, false);
            componentHolder = new ComponentHolder();

            // initialize the SectionViewHolder and ViewHolder object
            SectionViewHolder sectionHolder = new SectionViewHolder();
            ViewHolder leftViewHolder = new ViewHolder();

            componentHolder.sectionViewHolder = sectionHolder;
            componentHolder.leftViewHolder = leftViewHolder;

            View leftComponentContainer = view
                    .findViewById(R.id.left_component_container);

            // The section holder reads from the whole row, while the field holder reads only from
            // left_component_container, so ids are looked up within those two scopes.
            initSectionViews(view, sectionHolder, onActionClickn);
            initComponentViews(leftComponentContainer, leftViewHolder, onActionClickn);

            // Stores the holders on the row, so the else branch can recover them without calling
            // findViewById again.
            view.setTag(componentHolder);
        } else {
            componentHolder = (ComponentHolder) view.getTag();
        }

        ObjectViewItemData itemData = (ObjectViewItemData) this.getItem(position);
        boolean isProperty = false;

        // Turns on the property-images strip only for the properties object and only for the row
        // equal to the last list item; equality is by equals, so an earlier item equal to the last
        // one would also qualify.
        if (itemData.equals(detailsList.get(detailsList.size() - 1)) && AppConstants.OBJECT_PROPERTIES.longValue() == objectId) {
            isProperty = true;
        }

        // Only the first column's data is rendered; a null here leads initSetData to hide the
        // field container.
        ObjectViewData detailObject = itemData.getViewItemCol1();
        itemData.getViewItemCol2();

        // These three views are looked up again on every bind rather than cached, so the holder
        // always points at this row's profile views.
        componentHolder.ivContactProfile = (ImageView) view.findViewById(R.id.iv_contact_profile);
        componentHolder.llProfileContainer = (LinearLayout) view.findViewById(R.id.ll_profile_container);
        componentHolder.ivAddChangeImg = (ImageView) view.findViewById(R.id.iv_replace_img);

        // The profile picture and its replace button appear only for a "profileImage" field when
        // the user has the contacts PHOTO privilege; otherwise both are hidden.
        if ("profileImage".equals(detailObject.getActionType()) && AppUtil.checkPrivilege(AppConstants.OBJECT_CONTACTS.longValue(), "PHOTO", null)) {
            componentHolder.ivContactProfile.setVisibility(View.VISIBLE);
            componentHolder.ivAddChangeImg.setOnClickListener(onActionClickn);
            // The tag gives the shared listener the field's data when the replace-image button is
            // tapped.
            componentHolder.ivAddChangeImg.setTag(detailObject);
            componentHolder.llProfileContainer.setVisibility(View.VISIBLE);
            ImageLoader imageLoader = new ImageLoader(context);

            // Loads the image from the field's append URL and shows the default profile drawable
            // until it arrives or if it fails.
            imageLoader.displayImage(detailObject.getAppendUrl(), componentHolder.ivContactProfile, R.drawable.profile);
        } else {
            componentHolder.ivContactProfile.setVisibility(View.GONE);
            componentHolder.llProfileContainer.setVisibility(View.GONE);
            // Clears any picture left from the previous use of a recycled row.
            componentHolder.ivContactProfile.setImageResource(0);
        }

        // initialize the data in res to UI component
        initSetData(componentHolder.sectionViewHolder, componentHolder.leftViewHolder, detailObject, isProperty);

        return view;
    }

    /**
     * This method use to find the content view by provided id.
     *
     * @param toolTipContainer is a View holder
     * @param viewHolder       is used as a container
     * @param onActionClick    is the click listener for the edit action
     */
    private void initSectionViews(View toolTipContainer, SectionViewHolder viewHolder, OnViewPageActionClick onActionClick) {
        // Looks up the header, views container, edit icon and image strip within the whole row,
        // and wires the edit icon to the shared listener once, when the row is created.
        viewHolder.llSectionHeaderContainer = toolTipContainer.findViewById(R.id.ll_section_header_contianer);
        viewHolder.llSectionViewsContainer = toolTipContainer.findViewById(R.id.ll_section_views_container);
        viewHolder.tvSectionLabel = (TextView) toolTipContainer.findViewById(R.id.section_label);
        viewHolder.ivEdit = (ImageView) toolTipContainer.findViewById(R.id.section_edit);
        viewHolder.llUploadedImage = (LinearLayout) toolTipContainer.findViewById(R.id.img_upload);
        viewHolder.llSectionHeader = toolTipContainer.findViewById(R.id.ll_section_header);
        viewHolder.tvSecLabel = (TextView) toolTipContainer.findViewById(R.id.sec_label);
        viewHolder.ivEdit.setOnClickListener(onActionClick);
        viewHolder.toolTipContainer = toolTipContainer;
    }

    /**
     * This method use to find the content view by provided id.
     *
     * @param componentContainer is a View holder
     * @param viewHolder         is used as a container
     * @param onActionClick      is the click listener for the component actions
     */
    private void initComponentViews(View componentContainer, ViewHolder viewHolder,
                                    OnViewPageActionClick onActionClick) {

        // Looks up every field widget once within the left container. The per-type fill code later
        // only toggles visibility and sets data on these cached views.
        viewHolder.tvLabel = (TextView) componentContainer.findViewById(R.id.tv_label);
        viewHolder.billable = (Switch) componentContainer.findViewById(R.id.billable);
        viewHolder.wvLabel = (TextView) componentContainer.findViewById(R.id.wv_label);
        viewHolder.wvHelpText = (ImageView) componentContainer.findViewById(R.id.wv_help_text);
        viewHolder.itemImageLabel = (TextView) componentContainer.findViewById(R.id.tv_item_img);
        viewHolder.rlValueContainer = componentContainer.findViewById(R.id.rl_value_container);
        viewHolder.rlActionContaienr = componentContainer.findViewById(R.id.rl_action_container);

        viewHolder.lvValue = (ListView) componentContainer
                .findViewById(R.id.lv_value);
        viewHolder.listContainer = (FlowLayout) componentContainer
                .findViewById(R.id.flay_labels_container);
        viewHolder.llAttendeeContainer = (ViewGroup) componentContainer
                .findViewById(R.id.ll_attendess_Container);
        viewHolder.llItemImageContainer = (LinearLayout) componentContainer
                .findViewById(R.id.ll_item_image_container);
        viewHolder.tvValue = (TextView) componentContainer.findViewById(R.id.tv_value);
        viewHolder.wvValue = (WebView) componentContainer.findViewById(R.id.wv_value);

        viewHolder.ivAction1 = (ImageView) componentContainer.findViewById(R.id.iv_action_1);
        viewHolder.ivAction2 = (ImageView) componentContainer.findViewById(R.id.iv_action_2);
        viewHolder.ivItemImage = (ImageView) componentContainer.findViewById(R.id.iv_item);
        viewHolder.tabelRowSeparator = componentContainer.findViewById(R.id.tabelRowSeparator);
        viewHolder.btViewTask = (Button) componentContainer.findViewById(R.id.bt_view_task);
        // Saves the button's text from the layout in its tag, so a row recycled from a BOM field
        // can have its text restored for an Expand field.
        viewHolder.btViewTask.setTag(viewHolder.btViewTask.getText());
        viewHolder.llValueContainer = (LinearLayout) componentContainer.findViewById(R.id.ll_value_container);
        viewHolder.llWebLayout = (LinearLayout) componentContainer.findViewById(R.id.ll_web_layout);
        viewHolder.componentContainer = componentContainer;
        setOnClickListener(viewHolder, onActionClick);
    }

    /**
     * This method used to set  the Listener for the Components containers.
     *
     * @param viewHolder
     * @param onActionClick is a OnClickListener
     */
    private void setOnClickListener(ViewHolder viewHolder, OnViewPageActionClick onActionClick) {

        // Wires the two action icons and the value text to the shared listener;
        // setViewComponentData wires the value text again on each bind, and a singleDocument field
        // replaces that listener.
        viewHolder.ivAction1.setOnClickListener(onActionClick);
        viewHolder.ivAction2.setOnClickListener(onActionClick);
        viewHolder.tvValue.setOnClickListener(onActionClick);
    }

    /**
     * This method used to set the Data into UI components.
     *
     * @param sectionVHolder
     * @param leftViewHolder is the UI left container object.
     * @param detailObject   is Object Model
     * @param showImages
     */
    private void initSetData(SectionViewHolder sectionVHolder, ViewHolder leftViewHolder,
                             ObjectViewData detailObject, boolean showImages) {

        // Three cases. A section header hides the field area and shows the header. A field hides
        // the header and fills the field views. A null data object leaves the field area
        // INVISIBLE, so it keeps its space but shows nothing.
        if (detailObject != null) {

            if (detailObject.isSectionHeader()) {
                sectionVHolder.llSectionViewsContainer.setVisibility(View.GONE);
                leftViewHolder.componentContainer.setVisibility(View.GONE);
                leftViewHolder.ivAction1.setVisibility(View.GONE);
                leftViewHolder.ivAction2.setVisibility(View.GONE);

                setSectionViewData(sectionVHolder, detailObject);
                // A profile-image section hides its text label, so only the profile picture from
                // getView shows for that header.
                if("profileImage".equals(detailObject.getActionType())){
                    sectionVHolder.tvSectionLabel.setVisibility(View.GONE);
                } else{
                    sectionVHolder.tvSectionLabel.setVisibility(View.VISIBLE);
                }

            } else {
                if (leftViewHolder != null) {


                    // Field rows must hide the header container, because a recycled row may have
                    // been a section header.
                    sectionVHolder.llSectionHeaderContainer.setVisibility(View.GONE);
                    sectionVHolder.llSectionViewsContainer.setVisibility(View.VISIBLE);

                    setViewComponentData(leftViewHolder, detailObject, onActionClickn, sectionVHolder);
                }
            }

        } else {

            if (leftViewHolder != null) {
                leftViewHolder.componentContainer.setVisibility(View.INVISIBLE);
                leftViewHolder.ivAction1.setVisibility(View.GONE);
                leftViewHolder.ivAction2.setVisibility(View.GONE);
            }
        }

        // showImages is the isProperty flag from getView, so the strip shows only on the last row
        // of a properties record.
        if (showImages) {
            sectionVHolder.llUploadedImage.setVisibility(View.VISIBLE);
            sectionVHolder.llSectionHeader.setVisibility(View.VISIBLE);
            sectionVHolder.tvSecLabel.setVisibility(View.VISIBLE);
            sectionVHolder.tvSecLabel.setText(R.string.property_images);

            JSONObject jsonObj = null;
            JSONArray documents = null;

            // A parse failure is only logged: jsonObj stays null, documents stays null, and the
            // strip's header and container are hidden.
            try {
                jsonObj = new JSONObject(detailData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jsonObj != null) {
                // optJSONArray returns null when the key is missing or holds no array, and that is
                // handled like an empty array.
                documents = jsonObj.optJSONArray("documents");
            }

            // When there are documents, the strip and its "property images" header stay visible.
            // Otherwise both are hidden, although setUploadedImages still puts the add placeholder
            // into the hidden container.
            if (documents != null && documents.length() > 0) {
                sectionVHolder.llUploadedImage.setVisibility(View.VISIBLE);
                sectionVHolder.llSectionHeader.setVisibility(View.VISIBLE);
                sectionVHolder.tvSecLabel.setVisibility(View.VISIBLE);
                sectionVHolder.tvSecLabel.setText(R.string.property_images);
            } else {
                sectionVHolder.llUploadedImage.setVisibility(View.GONE);
                sectionVHolder.llSectionHeader.setVisibility(View.GONE);
            }

            setUploadedImages(sectionVHolder, documents);
        } else {
            sectionVHolder.llUploadedImage.setVisibility(View.GONE);
            sectionVHolder.llSectionHeader.setVisibility(View.GONE);
        }

    }

    /**
     * Method used to display the upload the images for perticular Object.
     * <p/>
     * example: Property
     *
     * @param sectionHolder
     * @param documents     is a JSONArray of documents.
     */
    private void setUploadedImages(SectionViewHolder sectionHolder, JSONArray documents) {

        // Rebuilds the strip from scratch on each bind. It removes old children first, so a
        // recycled row does not pile up duplicate thumbnails.
        ImageLoader imageLoader = new ImageLoader(context);
        sectionHolder.llUploadedImage.removeAllViews();

        if (documents != null && documents.length() > 0) {

            for (int i = 0; i < documents.length(); i++) {
                // Each document gets its own tile: the remove and add parts are hidden, and the
                // image part is shown with the document's name below it.
                View view = LayoutInflater.from(context).inflate(R.layout.property_uploaded_img, null, false);
                final ImageView ivUpload = (ImageView) view.findViewById(R.id.iv_upload);
                final TextView txtImgName = (TextView) view.findViewById(R.id.txt_img_name);
                ImageView ivRemove = (ImageView) view.findViewById(R.id.iv_remove);
                ivRemove.setVisibility(View.GONE);
                LinearLayout llAddContainer = (LinearLayout) view.findViewById(R.id.ll_add);
                LinearLayout llImageContainer = (LinearLayout) view.findViewById(R.id.ll_image_container);
                llAddContainer.setVisibility(View.GONE);
                llImageContainer.setVisibility(View.VISIBLE);
                JSONObject jsonObj = documents.optJSONObject(i);
                // optString returns an empty string for a missing key, so a document with no "url"
                // falls back to "documentDownloadUrl".
                String imagrUrl = jsonObj.optString("url");

                if ("".equals(imagrUrl)) {
                    imagrUrl = jsonObj.optString("documentDownloadUrl");
                }

                txtImgName.setText(jsonObj.optString("documentName"));

                // Copied to a final local so the click listener below can capture this document's
                // URL.
                final String finalImageURL = imagrUrl;

                txtImgName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the name opens the URL in whatever activity handles ACTION_VIEW
                        // for that URI.
                        Intent myIntent = new Intent(Intent.ACTION_VIEW);
                        myIntent.setData(Uri.parse(finalImageURL));
                        context.startActivity(myIntent);
                    }
                });

                llAddContainer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                    }
                });

                // An empty URL skips the image load and leaves the thumbnail blank.
                if (!"".equals(imagrUrl)) {
                    imageLoader.displayImage(imagrUrl, ivUpload, 0);
                }

                sectionHolder.llUploadedImage.addView(view);
            }
        } else {
            // With no documents, a single tile is added that shows only its add container.
            View view = LayoutInflater.from(context).inflate(R.layout.property_uploaded_img, null, false);
            LinearLayout llAddContainer = (LinearLayout) view.findViewById(R.id.ll_add);
            LinearLayout llImageContainer = (LinearLayout) view.findViewById(R.id.ll_image_container);
            llImageContainer.setVisibility(View.GONE);
            llAddContainer.setVisibility(View.VISIBLE);
            sectionHolder.llUploadedImage.addView(view);
        }
    }

    /**
     * This method used to set Data into View Componentes.
     *
     * @param sectionViewHolder is a ViewHolder object.
     * @param detailObject      is a object model
     */
    private void setSectionViewData(SectionViewHolder sectionViewHolder, final ObjectViewData detailObject) {
        // Shows the header container, which setViewComponentData hides for field rows, and sets
        // the header label and its tooltip.
        sectionViewHolder.llSectionHeaderContainer.setVisibility(View.VISIBLE);

        sectionViewHolder.tvSectionLabel.setText(detailObject.getLabelName());
       appCommonUtil.setToolTipToLabel(sectionViewHolder.toolTipContainer,detailObject.isHelpTextEnabled(),detailObject.getHelpMessage(),"View");

        if (detailObject.isSectionEditable()) {
            // Changing the action type to "Edit" on the data object makes the shared listener
            // treat a tap on the edit icon, which carries this object as its tag, as an edit of
            // the section.
            detailObject.setActionType("Edit");
            sectionViewHolder.ivEdit.setVisibility(View.VISIBLE);
            sectionViewHolder.ivEdit.setTag(detailObject);
            sectionViewHolder.ivEdit.setImageResource(R.drawable.ic_action_edit_black);
            if (detailObject.isSectionEditable()) {
                // Tints the edit icon with the app's primary color.
                sectionViewHolder.ivEdit.setColorFilter(context.getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
            } else {
                sectionViewHolder.ivEdit.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
            }

        } else {
            // Sections that cannot be edited hide the icon, so a recycled row never shows a stale
            // edit button.
            sectionViewHolder.ivEdit.setVisibility(View.GONE);
        }
    }

    private void setViewComponentData(ViewHolder holder, final ObjectViewData detailObject,
                                      OnViewPageActionClick onActionClick, SectionViewHolder sectionViewHolder) {

        // Resets every optional value widget to hidden before the type branches below. The
        // branches then only need to turn on what their type uses, whatever the recycled row
        // showed before.
        holder.rlValueContainer.setVisibility(View.VISIBLE);
        holder.componentContainer.setVisibility(View.VISIBLE);
        holder.llItemImageContainer.setVisibility(View.GONE);
        holder.lvValue.setVisibility(View.GONE);
        holder.wvValue.setVisibility(View.GONE);
        holder.tvValue.setVisibility(View.GONE);
        holder.listContainer.setVisibility(View.GONE);
        holder.rlActionContaienr.setVisibility(View.GONE);
        holder.billable.setVisibility(View.GONE);
        holder.llAttendeeContainer.setVisibility(View.GONE);


        String tableView;
        // The row background color comes from the data object and is applied to the whole views
        // container.
        sectionViewHolder.llSectionViewsContainer.setBackgroundColor(detailObject.getColor());
        holder.tvLabel.setText(detailObject.getLabelName());
        appCommonUtil.setToolTipToLabel(sectionViewHolder.toolTipContainer,detailObject.isHelpTextEnabled(),detailObject.getHelpMessage(),"View");

        // Expand and BOM fields replace the value area with a button. Expand restores the label
        // saved in the tag, and BOM shows "View BOM".
        if ("Expand".equals(detailObject.getActionType()) || "BOM".equals(detailObject.getActionType())) {
            holder.llValueContainer.setVisibility(View.GONE);
            holder.btViewTask.setVisibility(View.VISIBLE);

            if ("BOM".equals(detailObject.getActionType())) {
                holder.btViewTask.setText("View BOM");
            } else {
                holder.btViewTask.setText((CharSequence) holder.btViewTask.getTag());
            }

            holder.btViewTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action type is read when the button is tapped, not when it is bound.
                    // Expand opens the task list fragment for the timesheet id held in the value,
                    // and BOM opens BOMView with the section object, value array and value, but
                    // only when a section object exists.
                    if ("Expand".equals(detailObject.getActionType())) {
                        Fragment fragment = new TimeSheetsTaskView();
                        Bundle bundle = new Bundle();
                        bundle.putString("timeSheetId", detailObject.getValue());
                        VelvizaHomePage contextView = (VelvizaHomePage) context;
                        fragment.setArguments(bundle);
                        contextView.switchFragment(fragment, "taskView");
                    } else if ("BOM".equals(detailObject.getActionType())) {

                        if (detailObject.getSectionObject() != null) {
                            BOMView bomView = new BOMView();
                            bomView.initData(detailObject.getSectionObject().toString(), detailObject.getValueArray(), detailObject.getValue());
                            ((VelvizaHomePage) context).switchFragment(bomView, "bomView");
                        }
                    }
                }
            });

        } else {
            holder.llValueContainer.setVisibility(View.VISIBLE);
            holder.btViewTask.setVisibility(View.GONE);
        }

        tableView = detailObject.getTableview();

        // Only the "tableEnd" marker shows the separator line, so the last row of a table-like
        // group is drawn with a divider under it.
        if (tableView != null && !"".equals(tableView) && tableView.equals("tableEnd")) {
            holder.tabelRowSeparator.setVisibility(View.VISIBLE);
        } else {
            holder.tabelRowSeparator.setVisibility(View.GONE);
        }

        String actionType = detailObject.getActionType();
        String value = detailObject.getValue();

        // HTML fields use their own label and web view, hide the normal value row, and load the
        // value as UTF-8 data with an empty base URL.
        if (detailObject.isWebView()) {
            holder.llValueContainer.setVisibility(View.GONE);
            holder.llWebLayout.setVisibility(View.VISIBLE);
            holder.wvLabel.setText(detailObject.getLabelName());
            appCommonUtil.setToolTipToLabel(holder.wvHelpText,detailObject.isHelpTextEnabled(),detailObject.getHelpMessage(),"View");

            holder.wvValue.setVisibility(View.VISIBLE);
            holder.wvValue.loadDataWithBaseURL("", detailObject.getValue(),"", "utf-8", "");
        } else {
            holder.llWebLayout.setVisibility(View.GONE);
            holder.tvValue.setVisibility(View.VISIBLE);

            // set the Display Values
            holder.tvValue.setOnClickListener(onActionClick);
            // setOnClickListener makes the view clickable, so setClickable has to come after it
            // for fields with no click action to ignore taps.
            holder.tvValue.setClickable(detailObject.isHasClick());
            holder.tvValue.setTextColor(detailObject.getValueColor());

            // hold  the Detail Object for future use
            holder.tvValue.setTag(detailObject);

            actionType = detailObject.getActionType();

            appCommonUtil.setToolTipToLabel(sectionViewHolder.toolTipContainer,detailObject.isHelpTextEnabled(),detailObject.getHelpMessage(),"View");

            // An item-image field hides the value and action areas and shows its own label and
            // image. It loads the value as an image URL only when the value is non-empty, with the
            // upload drawable as placeholder.
            if ("ItemImage".equals(actionType)) {
                holder.billable.setVisibility(View.GONE);
                holder.llWebLayout.setVisibility(View.GONE);
                holder.rlActionContaienr.setVisibility(View.GONE);
                holder.llValueContainer.setVisibility(View.GONE);
                holder.rlValueContainer.setVisibility(View.GONE);
                holder.llItemImageContainer.setVisibility(View.VISIBLE);
                holder.itemImageLabel.setText(detailObject.getLabelName());
                appCommonUtil.setToolTipToLabel(holder.llItemImageContainer,detailObject.isHelpTextEnabled(),detailObject.getHelpMessage(),"View");
                if (value != null && !value.isEmpty()) {
                    new ImageLoader(context).displayImage(value, holder.ivItemImage, R.drawable.ic_upload_itemimage);
                }
            }

            // Shows a read-only switch in place of the text. Only the exact strings "true", "Y"
            // and "yes" check it, so "True" or "1" leave it unchecked.
            if ("billable".equals(actionType)) {
                holder.tvValue.setVisibility(View.GONE);
                holder.billable.setClickable(false);

                if ("true".equals(value) || "Y".equals(value) || "yes".equals(value)){
                    holder.billable.setChecked(true);
                } else {
                    holder.billable.setChecked(false);
                }

                holder.billable.setVisibility(View.VISIBLE);
            }

            // The address is shown in blue HTML. Delivery instructions go on a new line after a
            // comma: "12 Main St" with "Gate 4" becomes "<font color='#0000FF'>12 Main
            // St</font>,<br>Gate 4".
            if ("Address".equals(actionType)) {
                String deliveryInstruction = detailObject.getDeliveryInstructions();
                value = "<font color='#0000FF'>" + value + "</font>";

                if (deliveryInstruction != null && !"".equals(deliveryInstruction)) {
                    value += ",<br>" + deliveryInstruction;
                    holder.tvValue.setText(Html.fromHtml(value));
                } else {
                    holder.tvValue.setText(Html.fromHtml(value));
                }

            } else if ("referencePhone".equals(actionType)
                    || "referenceFax".equals(actionType)
                    || "referenceEmail".equals(actionType)) {
                String name = detailObject
                        .getValue1();
                if ("referencePhone".equals(actionType)
                        || "referenceEmail".equals(actionType)) {
                    value = "<font color='#0000FF'>" + value
                            + "</font>";
                }

                if (name != null && !"".equals(name)) {
                    value = name + ": " + value;
                    holder.tvValue.setText(Html.fromHtml(value));
                } else {
                    holder.tvValue.setText(Html.fromHtml(value));
                }
            } else {
                holder.tvValue.setText(value);
            }

            // An open follow-up gets a complete icon in the first action slot, tagged with the
            // field so the shared listener knows which follow-up to complete.
            if ("Followup".equals(actionType)
                    && !detailObject.isFollowUpCompleted()) {

                // Expense reports that are submitted or approved get no complete action.
                if (objectId == AppConstants.OBJECT_EXPENSE_REPORT.longValue()) {

                    if (detailData != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(detailData);
                            String statustoShow = jsonObject.optString("expenseReportStatusCode", null);
                            if ("SUBMITTED".equals(statustoShow) || "RESUBMITTED".equals(statustoShow)
                                    || "APPROVED".equals(statustoShow)
                                    || "AUTO_APPROVED".equals(statustoShow)) {
                                holder.ivAction1.setVisibility(View.GONE);
                            } else {
                                holder.rlActionContaienr.setVisibility(View.VISIBLE);
                                holder.ivAction1.setVisibility(View.VISIBLE);
                                holder.ivAction1.setTag(detailObject);
                                holder.ivAction1.setImageResource(R.drawable.complete_blue);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    holder.rlActionContaienr.setVisibility(View.VISIBLE);
                    holder.ivAction1.setVisibility(View.VISIBLE);
                    holder.ivAction1.setTag(detailObject);
                    holder.ivAction1.setImageResource(R.drawable.complete_blue);
                }

            } else if ("Contact".equals(actionType)) {

                holder.tvValue.setVisibility(View.GONE);
                holder.lvValue.setVisibility(View.VISIBLE);

                // Contacts are listed in the nested list view by their own adapter, which gets the
                // shared listener so taps on a contact reach the same handler.
                List<ObjectViewData> contactObjects = detailObject
                        .getContactObjects();
                ObjectViewContactAdapter itemAdapter = new ObjectViewContactAdapter(
                        context, contactObjects, onActionClick);
                holder.lvValue.setAdapter(itemAdapter);

            } else if ("Array".equals(actionType)) {
                holder.tvValue.setVisibility(View.GONE);

                // The flow container is cleared before refilling, because a recycled row may still
                // hold labels from another array field.
                holder.listContainer.setVisibility(View.VISIBLE);
                holder.listContainer.removeAllViews();

                JSONArray valueJsonArray = detailObject.getValueArray();
                String valueKey = detailObject.getValueKey();
                try {
                    AppUtil.setFloatingObjectData(context, holder.listContainer, valueJsonArray, valueKey);
                } catch (JSONException e) {
                    Log.d("ViewAdapter", "::setViewComponentData::Array" + e.getMessage());
                }

            } else if ("AttendeeAndAssociate".equals(actionType)) {
                holder.tvValue.setVisibility(View.GONE);
                // Cleared before refilling, then filled from the value array, using the value key,
                // the associated object's reference id and the column.
                holder.llAttendeeContainer.removeAllViews();
                holder.llAttendeeContainer.setVisibility(View.VISIBLE);
                JSONArray valueJsonArray = detailObject.getValueArray();
                String valueKey = detailObject.getValueKey();
                long tagdetailID = detailObject.getAssociationObjectRefId();
                String column = detailObject.getColumn();

                try {
                    AppUtil.setAttendeeAndAsscoiation(context, holder.llAttendeeContainer,
                            valueJsonArray, valueKey, tagdetailID, column);
                } catch (JSONException e) {
                    Log.d("ViewAdapter", "::setViewComponentData::AttendeeAndAssociate" + e.getMessage());
                }
            }else if ("singleDocument".equals(actionType)) {
                // The value key holds the document id. The value is drawn in blue, and when an id
                // is present the shared listener is replaced by one that downloads that document
                // when tapped.
                final String documentId = detailObject.getValueKey();
                holder.tvValue.setVisibility(View.VISIBLE);
                holder.tvValue.setTextColor(Color.BLUE);

                if (documentId != null) {
                    holder.tvValue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppCommonUtil appCommonUtil = new AppCommonUtil(context);
                            appCommonUtil.getDownloadFileById(documentId);

                        }
                    });

                }
            }
        }
    }
}
