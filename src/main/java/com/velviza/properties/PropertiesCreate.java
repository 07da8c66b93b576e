/*
 * Drives the property form on top of ObjectCreate for create, edit, duplicate, conversion and
 * advanced search. It fills select fields from PropertiesHelper lists, narrows sub types to the
 * chosen type, and adds an images section. An image upload runs as a chain of callbacks: the
 * picker or camera sets imagePath, getUploadKey asks for a key, and onHttpResponse uploads the
 * file, fetches the stored document, then either redraws the section or, in Edit, posts the whole
 * list through addOrRemoveImage. createdDocuments, documentArray, action and remove carry state
 * between these steps. initObjectCreate must run before the layout methods because it creates the
 * helpers they use.
 */
package com.velviza.properties;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.FileFromUri;
import com.velviza.apputil.ImageLoader;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.common.ObjectCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.RadioToggleGroup;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <code>PropertiesCreate</code> displays all the property fields.
 */
public class PropertiesCreate extends ObjectCreate {

    /**
     * Image documents returned by the server during this screen's life. On create and duplicate
     * they become the record's "documents" list, and outside Edit they are what the images section
     * is drawn from.
     */
    private JSONArray createdDocuments;
    private FileFromUri fileFromUri;
    /**
     * Local path of the image waiting to be uploaded. The gallery result sets it, or
     * createTempImageFile sets it before the camera starts. The "getUploadKey" response reads it
     * to build the upload request.
     */
    private String imagePath;
    /**
     * Request code for the gallery chooser, matched in onActivityResult to tell its result from
     * the camera's.
     */
    private static final int FILE_CHOOSER = 1;
    /**
     * Equal to the platform's Activity.RESULT_OK value, compared against the resultCode passed to
     * onActivityResult.
     */
    public static final int RESULT_OK = -1;
    /**
     * Request code for the camera capture, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_CAPTURE = 12;
    /**
     * Synthetic section built by addSectionForImage. prepareLayoutForImage reads its id to tag the
     * images header view.
     */
    private Section section;
    /**
     * Document key from the "getUploadKey" response. It is put into the upload URL and then sent
     * again to fetch the stored document once the upload completes.
     */
    private String documentKey;
    PropertiesHelper renderHelper;
    private int REQUEST_CAMERA = 0;
    /**
     * Source of the enabled sub type list that is filtered by the selected property type.
     */
    PropertiesConstants propertiesConstants;
    /**
     * The remove or replace icon the user last tapped. Its tag holds the index of the targeted
     * image in the drawn list, and later callbacks parse that tag as a position.
     */
    private ImageView remove;
    /**
     * Image action in progress: "Add", "replace" or "" once a replace has been posted. The
     * "getDocByKey" response and addOrRemoveImage branch on it.
     */
    private String action;
    /**
     * The list the images section was last drawn from. On create it is the same JSONArray object
     * as createdDocuments. In Edit it is the saved list, and addOrRemoveImage mutates it in place
     * before posting it.
     */
    private JSONArray documentArray;

    /**
     * Sets up the helpers before the base init runs, so they already exist when ObjectCreate
     * initialises with this bundle. The bundle's objectId is forced to the properties object and
     * tagName is read from it.
     */
    public void initObjectCreate(Context context, FragmentManager fragmentManager, Bundle bundle) {
        renderHelper = new PropertiesHelper(context);
        setRenderHelper(renderHelper);
        bundle.putLong("objectId", AppConstants.OBJECT_PROPERTIES);
        tagName = bundle.getString("tagName", null);
        this.commonUtil = new AppCommonUtil(context);
        this.fileFromUri = new FileFromUri(context, false);
        super.initObjectCreate(context, fragmentManager, bundle);
        propertiesConstants = PropertiesConstants.getPropertiesConstants();
    }


    /**
     * This method is used to display the layout for creating property.
     * @return the page container
     */
    public ViewGroup setDefaultData(boolean isCreate) {
        // The base class builds the form. Each field is found by its "<name>~container" tag, and a
        // field absent from the layout yields null, which is why most blocks below check for null
        // first.
        ViewGroup pageContainer = super.setDefaultData(isCreate);
        // Start each new form with no uploaded images, so documents from an earlier use of this
        // fragment are not carried into the payload.
        createdDocuments = new JSONArray();
        ViewGroup propertyTypeContainer = (ViewGroup) pageContainer
                .findViewWithTag("propertyTypeName~container");
        ViewGroup propertySubTypeContainer = (ViewGroup) pageContainer
                .findViewWithTag("propertySubtypeName~container");
        ViewGroup propertyStatusContainer = (ViewGroup) pageContainer
                .findViewWithTag("propertyStatusName~container");
        ViewGroup propertyViewContainer = (ViewGroup) pageContainer
                .findViewWithTag("propertyViewName~container");
        ViewGroup propertyBedsContainer = (ViewGroup) pageContainer
                .findViewWithTag("propertyBeds~container");
        ViewGroup propertyPaymentContainer = (ViewGroup) pageContainer
                .findViewWithTag("propertyPaymentMethodName~container");
        ViewGroup assigneeContainer = (ViewGroup) pageContainer
                .findViewWithTag("assigneeObjectRefName~container");
        ViewGroup rentOrSale = (ViewGroup) pageContainer
                .findViewWithTag("propertyForRentOrSale~container");

        if (isCreate) {
            // The section must exist before prepareLayoutForImage, which reads its id to tag the
            // header view.
            section = addSectionForImage();
            // With a null list the section shows only the "add image" row.
            prepareLayoutForImage(null);
            if(rentOrSale != null){
                // On a new record the first rent/sale option is preselected, whether the group
                // renders as radio buttons or as switches.
                RadioToggleGroup switchView = (RadioToggleGroup) rentOrSale.findViewById(R.id.rg_value_container);
                if (switchView.getChildAt(0) instanceof RadioButton) {
                    RadioButton radioButton = (RadioButton) switchView.getChildAt(0);
                    radioButton.setChecked(true);
                } else if (switchView.getChildAt(0) instanceof Switch) {
                    Switch aSwitch = (Switch) switchView.getChildAt(0);
                    aSwitch.setChecked(true);
                }
            }
        }
        // Each select field below gets its option list from the render helper. A field is only
        // touched when its container was found.
        if (null != propertyTypeContainer) {
            AppCommonUtil.updateSelectListValues(propertyTypeContainer,
             renderHelper.getPropertyTypeList());
        }
        // In advanced search the sub type list holds all enabled sub types.
        if("AdvancedSearch".equals(actionType)){
            // Advanced search does not narrow sub types by type, so every enabled sub type is
            // offered.
            AppCommonUtil.updateSelectListValues(propertySubTypeContainer,
                    renderHelper.getSubTypesListEnabled());
        }
        if (null != propertyStatusContainer) {
            AppCommonUtil.updateSelectListValues(
                    propertyStatusContainer, renderHelper
                            .getStatusList());
        }
        if (null != propertyViewContainer) {
            AppCommonUtil.updateSelectListValues(
                    propertyViewContainer, renderHelper
                            .getSiteViewList());
        }

        if (null != propertyBedsContainer) {
            AppCommonUtil.updateSelectListValues(
                    propertyBedsContainer, renderHelper
                            .getBedList());
        }

        if (null != propertyPaymentContainer) {
            AppCommonUtil.updateSelectListValues(
                    propertyPaymentContainer, renderHelper
                            .getPaymentMethodsList());
        }
        if (isCreate) {
            // On create, the type field drives the sub type list from here on. See
            // handlePropTypeDependency.
            handlePropTypeDependency(propertyTypeContainer, propertySubTypeContainer);

            if (null != assigneeContainer) {
                // The assignee gets its default associate value through the shared helper.
                commonUtil.setAssociateValue(assigneeContainer, false, objectId);
            }
            if (null != propertyTypeContainer) {
                String typeId = "";
                TextView labelView = (TextView) propertyTypeContainer.findViewById(R.id.tv_label);
                // The field's Attribute is stored on the label view's tag. Its default data is a
                // JSON string whose "typeId" names the preselected property type.
                Attribute attribute = (Attribute) labelView.getTag(R.string.attribute_tag);
                if (null != attribute) {
                    String defaultData = attribute.getDefaultData();
                    if (null != defaultData) {
                        try {
                            JSONObject defaultJSON = new JSONObject(defaultData);
                            // optString returns "" rather than null when "typeId" is missing, so
                            // an empty id is what reaches setDefaultDataForSelectFields in that
                            // case.
                            typeId = defaultJSON.optString("typeId");
                            if (null != typeId) {
                                ImageView closeImageView = (ImageView) propertyTypeContainer.findViewById(R.id.iv_remove);
                                TextView txProjectValue = (TextView) propertyTypeContainer.findViewById(R.id.tv_value);
                                commonUtil.setDefaultDataForSelectFields(typeId, renderHelper
                                        .getPropertyTypeList(), txProjectValue, closeImageView);
                            }
                        } catch (JSONException e) {
                            Log.d("LayoutGeneration", "getSectionSelectField: " + e.getMessage());
                        }
                    }
                }
            }
            setDependency(true);
            // propertyNumber is the field the base class treats as auto generated for this object.
            setAutoGenerateField("propertyNumber");
        }
        return pageContainer;
    }

    /**
     * Rebuilds the images section from a document list and appends it to the page. Callers first
     * remove the old view by its "property_images~section" tag, otherwise two sections would show.
     * A non-empty list gives one row per document entry, and a null or empty list gives a single
     * row with only the add button.
     */
    private void prepareLayoutForImage(JSONArray documentArray) {
        View addImageView = LayoutInflater.from(context).inflate(
                R.layout.section_header, pageContainer, false);
        TextView sectionLabel = (TextView) addImageView
                .findViewById(R.id.section_label);
        sectionLabel.setText(R.string.property_images);
        // This tag, "property_images~section", is how onHttpResponse and onAlertResponse find the
        // section again to replace it.
        addImageView.setTag(section.getId() + "~" + "section");
        LinearLayout sectionContainer = (LinearLayout) addImageView.findViewById(R.id.sectionContainer);
        ImageLoader imageLoader = new ImageLoader(context);
        sectionContainer.removeAllViews();
        // Keeps a reference, not a copy. Later edits in addOrRemoveImage change this same array.
        // When the caller passes createdDocuments, both fields point at one object.
        this.documentArray = documentArray;

        if(documentArray != null && documentArray.length() > 0) {
            for(int i = 0; i < documentArray.length(); i++) {
                View imageView = LayoutInflater.from(context).inflate(
                        R.layout.property_uploaded_img, null, false);
                final ImageView imgUpload = (ImageView) imageView.findViewById(R.id.iv_upload);
                final TextView txtImgName = (TextView) imageView.findViewById(R.id.txt_img_name);
                final ImageView cancel = (ImageView) imageView.findViewById(R.id.iv_remove);
                final ImageView replace = (ImageView) imageView.findViewById(R.id.iv_replace_img);
                replace.setVisibility(View.VISIBLE);
                // The row's index is kept on both icons, and later handlers parse it back into the
                // position to remove or replace.
                cancel.setTag(i);
                replace.setTag(i);
                LinearLayout addNewImgContainer = (LinearLayout) imageView.findViewById(R.id.ll_add);
                LinearLayout imagesContainer = (LinearLayout) imageView.findViewById(R.id.ll_image_container);
                // The add button shows only on the last row. For three images, rows 0 and 1 hide
                // it and row 2 shows it.
                if(i == documentArray.length() -1){
                    addNewImgContainer.setVisibility(View.VISIBLE);
                } else {
                    addNewImgContainer.setVisibility(View.GONE);
                }
                imagesContainer.setVisibility(View.VISIBLE);
                final JSONObject propertyImage = documentArray.optJSONObject(i);
                // Entries that are not JSON objects get no row, but the tags still use array
                // positions, so indexes stay aligned with documentArray.
                if(null != propertyImage) {
                    final String finalImageURL = propertyImage.optString("url");
                    txtImgName.setText(propertyImage.optString("documentName"));
                    txtImgName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the name opens the document URL in whatever app handles
                            // ACTION_VIEW for it.
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(finalImageURL));
                            context.startActivity(i);
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The icon is stored so the confirmation callback can read its index
                            // tag after the dialog closes.
                            remove = cancel;
                            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                            // The answer comes back through onAlertResponse with the tag
                            // "removeImage", which performs the actual removal.
                            alertDialogUtil.alertDialogBuilder(
                                    context,
                                    "Warning",
                                    context.getResources().getString(
                                            R.string.image_delete_warning),
                                    2,
                                    PropertiesCreate.this, "removeImage", 1, null);
                        }
                    });
                    addNewImgContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // "Add" is not "replace", so the new document will be appended rather
                            // than written over an index.
                            action = "Add";
                            setOptionPopup();
                        }
                    });
                    replace.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Replacing reuses the remove field to carry the index. The
                            // "getDocByKey" response writes the new document at that index.
                            remove = replace;
                            action = "replace";
                            setOptionPopup();
                        }
                    });
                    // optString gives "" for a missing url, and then no image load is attempted.
                    if(!"".equals(finalImageURL)) {
                        imageLoader.displayImage(finalImageURL, imgUpload, 0);
                    }
                    sectionContainer.addView(imageView);
                }
            }
        } else {
            // Placeholder row for an empty list: the image area is hidden and only the add button
            // shows.
            View imageView = LayoutInflater.from(context).inflate(
                    R.layout.property_uploaded_img, null, false);
            LinearLayout addNewImgContainer = (LinearLayout) imageView.findViewById(R.id.ll_add);
            LinearLayout imagesContainer = (LinearLayout) imageView.findViewById(R.id.ll_image_container);
            imagesContainer.setVisibility(View.GONE);
            addNewImgContainer.setVisibility(View.VISIBLE);
            addNewImgContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the add button on filled rows, this handler leaves action unchanged
                    // before opening the chooser.
                    setOptionPopup();
                }
            });
            sectionContainer.addView(imageView);
        }
        // The rebuilt section is always appended at the end of the page container.
        pageContainer.addView(addImageView);
    }

    /**
     * Shows a dialog offering the camera or the gallery. Each option closes the dialog before
     * starting its intent, so the dialog is not left over the page on return.
     */
    private void setOptionPopup(){

        View alertLayout = LayoutInflater.from(context).inflate(
                R.layout.activity_popup_layout, null, false);
        TextView camera = (TextView) alertLayout.findViewById(R.id.tv_capture_image);
        TextView addDoc = (TextView) alertLayout.findViewById(R.id.tv_add_document);
        camera.setVisibility(View.VISIBLE);
        addDoc.setVisibility(View.VISIBLE);
        addDoc.setText(R.string.choose_galary);
        final AlertDialog.Builder alert = new AlertDialog.Builder(
                context);

        alert.setView(alertLayout);
        final AlertDialog alertDialog = alert.create();
        alertDialog.show();

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera is only started while the fragment is attached to an activity.
                VelvizaHomePage mainActivity = (VelvizaHomePage) getActivity();
                if (mainActivity != null) {
                    if(alertDialog.isShowing()){
                        alertDialog.dismiss();
                    }
                    captureImageIntentForAnyCameraApps();
                }
            }
        });
        addDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(alertDialog.isShowing()){
                    alertDialog.dismiss();
                }
                setImagePicker();
            }
        });
    }

    /**
     * This method invokes the camera for capturing an image.
     * @return void Nothing
     */
    private void captureImageIntent() {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    /**
     * This method is used to pick an image from the device
     * @return void Nothing
     */
    private void setImagePicker() {
        // Opens the system content picker limited to images. The result arrives in
        // onActivityResult under FILE_CHOOSER.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select File"),
                FILE_CHOOSER);
    }

    /**
     * Applies one change to documentArray and posts the whole resulting list for the saved
     * property. Here actionType is the parameter ("add" or "remove") and shadows the form's field.
     * position is the string index from an icon tag. The server's reply is handled under
     * "addOrDeleteImage", which redraws the section.
     */
    public void addOrRemoveImage(String position, String actionType, JSONObject propertyImage){
        ConnectionList connections = new ConnectionList();
        // When documentArray is null, only the session key and this action name reach the server.
        connections.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        if(documentArray != null){
            try {
                // The index path runs for a "remove" call or a pending replace, and only when the
                // list is non-empty. Every other call appends.
                if(("remove".equals(actionType) ||
                        "replace".equals(this.action)) && documentArray.length() > 0){
                    if("replace".equals(this.action)){
                        // The pending replace is cleared here, so the next upload appends unless a
                        // replace is started again.
                        this.action = "";
                        // put with an index overwrites the entry there. For a list of three and
                        // position "1", the second document is swapped.
                        documentArray.put(Integer.parseInt(position), propertyImage);
                    } else {
                        // Removal shifts later entries down, which is why the section is redrawn
                        // from the server's reply to get fresh index tags.
                        documentArray.remove(Integer.parseInt(position));
                    }
                } else {
                    // Append case: a new upload in Edit, or a call made while the list is empty.
                    documentArray.put(propertyImage);
                }

                // The payload nests the property id and the full list under "documents". The id is
                // also sent as its own parameter.
                JSONObject obj = new JSONObject();
                if(documentArray != null) {
                    obj.put("propertyId", indexObject.optString("propertyId"));
                    obj.put("documents", documentArray);
                    connections.add(new VelvizaNameValuePair("documents", obj.toString()));
                }
                connections.add(new VelvizaNameValuePair("propertyId", indexObject.optString("propertyId")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        commonUtil.executeHttpCall(context,
                "dao/v6/properties?a=addOrDeletePropertyImage", connections,
                this, "POST", "addOrDeleteImage", false, 0);
    }

    /**
     * This method is used to add section for image upload
     * @return the dynamic section for image upload
     */
    private Section addSectionForImage() {
        // Builds an always-visible, fully privileged section with no attributes. Its id
        // "property_images" forms the view tag used to find and replace the images header.
        Section section = new Section();
        section.setLabel("image_upload");
        section.setType("standard");
        section.setSectionType("");
        section.setAttributes(null);
        section.setIsEnabled("true");
        section.setId("property_images");
        section.setEditPrivilege(true);
        section.setViewPrivilege(true);
        section.setCreatePrivilege(true);
        section.setTitleEnable("true");
        section.setIsVisible(true);
        return section;
    }

    /**
     * Links the sub type field to the type field through a text watcher on the type's value view.
     * It does nothing unless both containers exist.
     */
    public void handlePropTypeDependency(final ViewGroup vgType, final ViewGroup vgSubType) {
        if(vgType != null && vgSubType != null) {
            final TextView tvType = (TextView) vgType.findViewById(R.id.tv_value);
            final TextView tvSegmentValue = (TextView) vgSubType.findViewById(R.id.tv_value);
            final ImageView ivSegmentValue = (ImageView) vgSubType.findViewById(R.id.iv_remove);
            tvType.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The selected type is the DropDown stored on the value view's tag. With no
                    // tag, typeId stays null and the sub type list is set to null.
                    Object dropDownTag = tvType.getTag();
                    List<DropDown> list = propertiesConstants.getSubTypesListEnabled();
                    String typeId = null;
                    if(dropDownTag != null) {
                        typeId = ((DropDown) dropDownTag).getId();
                    }
                    List<DropDown> updList = null;
                    // Only sub types whose dependentId equals the type id are kept. With type id
                    // "3" and sub types depending on "3", "3" and "5", the list holds the first
                    // two.
                    if(typeId != null) {
                        updList = new ArrayList<DropDown>();
                        for (int i = 0; i < list.size(); i++) {
                            DropDown subType = list.get(i);
                            if (subType.getDependentId().equals(typeId)) {
                                updList.add(subType);
                            }
                        }
                    }
                    // Clear the selected sub type and refresh its list
                    ivSegmentValue.setClickable(false);
                    // The remove icon is reset to the "next" arrow and made non-clickable,
                    // matching a field with no value.
                    ivSegmentValue.setImageResource(R.drawable.ic_action_next_item);
                    tvSegmentValue.setTag(null);
                    tvSegmentValue.setText("");
                    // Any change to the type text clears the chosen sub type, so a sub type from
                    // another type cannot stay selected.
                    AppCommonUtil.updateSelectListValues(vgSubType, updList);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

    }

    @Override
    public ViewGroup setDuplicateOrConvertData() {

        // Without an index object there is nothing to copy, so null is returned before the base
        // form is even built.
        JSONObject mObjectSegment = getIndexObject();
        if (mObjectSegment == null)
            return null;

        // The base class builds the form. The blocks below overwrite select and search fields with
        // the saved record's ids and names.
        ViewGroup pageContainer = super.setDuplicateOrConvertData();
        createdDocuments = new JSONArray();
        ViewGroup propertyTypeContainer = (ViewGroup) pageContainer
                .findViewWithTag("propertyTypeName~container");
        ViewGroup propertySubTypeContainer = (ViewGroup) pageContainer
                .findViewWithTag("propertySubtypeName~container");
        ViewGroup propertyStatusContainer = (ViewGroup) pageContainer
                .findViewWithTag("propertyStatusName~container");
        ViewGroup propertyViewContainer = (ViewGroup) pageContainer
                .findViewWithTag("propertyViewName~container");
        ViewGroup propertyBedsContainer = (ViewGroup) pageContainer
                .findViewWithTag("propertyBeds~container");
        ViewGroup propertyPaymentContainer = (ViewGroup) pageContainer
                .findViewWithTag("propertyPaymentMethodName~container");
        ViewGroup propertyAssigneeContainer = (ViewGroup) pageContainer
                .findViewWithTag("assigneeObjectRefName~container");
        ViewGroup propertyOwnerContainer = (ViewGroup) pageContainer
                .findViewWithTag("ownerName~container");
        ViewGroup propertyContactContainer = (ViewGroup) pageContainer
                .findViewWithTag("contactName~container");
        ViewGroup propertyRatePerPeriodContainer = (ViewGroup) pageContainer
                .findViewWithTag("propertiesRatePerPeriod~container");
        ViewGroup propertyNameContainer = (ViewGroup) pageContainer
                .findViewWithTag("propertyName~container");
        ViewGroup parentProperty = (ViewGroup) pageContainer
                .findViewWithTag("parentPropertyName~container");
        ViewGroup rentOrSale = (ViewGroup) pageContainer
                .findViewWithTag("propertyForRentOrSale~container");

        // A custom conversion preselects the first rent/sale option, as a new record does.
        if(isCustomConversion){
            if(null != rentOrSale){
                RadioToggleGroup switchView = (RadioToggleGroup) rentOrSale.findViewById(R.id.rg_value_container);
                if (switchView.getChildAt(0) instanceof RadioButton) {
                    RadioButton radioButton = (RadioButton) switchView.getChildAt(0);
                    radioButton.setChecked(true);
                } else if (switchView.getChildAt(0) instanceof Switch) {
                    Switch aSwitch = (Switch) switchView.getChildAt(0);
                    aSwitch.setChecked(true);
                }
            }

        }
        // The image section must exist before prepareLayoutForImage reads its id.
        section = addSectionForImage();
        // A duplicate starts with no images and with the name marked as a copy.
        if (actionType.equals("Duplicate") ){
            if(mObjectSegment.has("documents")){
                // Removing "documents" makes prepareLayoutForImage draw the empty placeholder and
                // leaves documentArray null.
                mObjectSegment.remove("documents");
            }
            if (null != propertyNameContainer) {
                String name = mObjectSegment.optString("propertyName");
                // A saved name "Lake House" becomes "Lake House (1)".
                name = name + " (1)";
                EditText nameView = (EditText) propertyNameContainer
                        .findViewById(R.id.et_value);
                if (null != nameView) {
                    nameView.setText(name);
                }
            }
        }

        // For a conversion the saved images are drawn, and this list becomes documentArray.
        prepareLayoutForImage(mObjectSegment.optJSONArray("documents"));
        setAutoGenerateField("propertyNumber");


        // The watcher is registered before the type is filled in below. Any text change from that
        // fill runs the watcher first and clears the sub type, and the saved sub type is applied
        // only afterwards.
        handlePropTypeDependency(propertyTypeContainer, propertySubTypeContainer);

        // Set rate per period
        String ratePerPeriod;
        if (null != propertyRatePerPeriodContainer) {
            EditText ratePerPeriodView = (EditText) propertyRatePerPeriodContainer
                    .findViewById(R.id.et_value);
            if (null != ratePerPeriodView) {
                ratePerPeriod = mObjectSegment
                        .optString("propertiesRatePerPeriod");
                ratePerPeriodView.setText(ratePerPeriod);
            }

        }


        // The type field is restored from the saved id and name. If either is empty, only the
        // option list is loaded and nothing is selected.
        if (null != propertyTypeContainer) {
            String typeId = mObjectSegment.optString("propertyTypeId");
            String typeName = mObjectSegment.optString("propertyTypeName");
            // get correct setting
            String updateSetting = commonUtil.getUpdatedSetting(typeId, typeName, renderHelper
                    .getPropertyTypeList());
            if ("".equals(typeId) || "".equals(typeName)) {
                AppCommonUtil.updateSelectListValues(propertyTypeContainer,
                        renderHelper.getPropertyTypeList());
            } else {
                // A non-null value from getUpdatedSetting for this id and name pair is selected in
                // place of the saved id.
                if (updateSetting != null) {
                    DataPopulation.populateSelectField(propertyTypeContainer,
                            renderHelper.getPropertyTypeList(),
                            updateSetting, true);
                } else {
                    DataPopulation.populateSelectField(propertyTypeContainer,
                            renderHelper.getPropertyTypeList(),
                            typeId, true);
                }
                if (null != propertySubTypeContainer) {
                    String subTypeId = mObjectSegment.optString("propertySubtypeId");
                    String subTypeName = mObjectSegment.optString("propertySubtypeName");
                    ViewGroup vgValueContainer = (ViewGroup) propertySubTypeContainer.findViewById(R.id.rl_value_container);
                    // The sub type is only restored when the value container's tag is a List whose
                    // first element is a DropDown.
                    if(vgValueContainer.getTag() != null && vgValueContainer.getTag() instanceof List) {
                        List<?> list = (List<?>) vgValueContainer.getTag();
                        Object tag = list.get(0);
                        // check the list contains DropDown values
                        if(tag instanceof DropDown) {
                            // The list is narrowed to sub types of the saved type, by the same
                            // dependentId rule the watcher uses.
                            List<DropDown> subTypesList = propertiesConstants.getSubTypesListEnabled();
                            List<DropDown> updList = new ArrayList<DropDown>();
                            for (int i = 0; i < subTypesList.size(); i++) {
                                DropDown subType = subTypesList.get(i);
                                if (subType.getDependentId().equals(typeId)) {
                                    updList.add(subType);
                                }
                            }
                            updateSetting = commonUtil.getUpdatedSetting(subTypeId, subTypeName, updList);
                            // The saved sub type is applied only when both its id and its name are
                            // non-empty.
                            if (!"".equals(subTypeId) && !"".equals(subTypeName)) {
                                if (updateSetting != null) {
                                    DataPopulation.populateSelectField(propertySubTypeContainer,
                                            updList,
                                            updateSetting, true);
                                } else {
                                    DataPopulation.populateSelectField(propertySubTypeContainer,
                                            updList,
                                            subTypeId, true);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (null != propertyStatusContainer) {
            String statusId = mObjectSegment.optString("propertyStatusId");
            String statusName = mObjectSegment.optString("propertyStatusName");
            // get correct setting
            String updateSetting = commonUtil.getUpdatedSetting(statusId, statusName, renderHelper
                    .getStatusList());
            // Status, and site view below, follow the type's pattern: with an empty id or name
            // only the list is loaded, and otherwise the updated setting or the saved id is
            // selected.
            if ("".equals(statusId) || "".equals(statusName)) {
                AppCommonUtil.updateSelectListValues(propertyStatusContainer,
                        renderHelper.getStatusList());
            } else if (updateSetting != null) {
                DataPopulation.populateSelectField(propertyStatusContainer,
                        renderHelper.getStatusList(),
                        updateSetting, false);
            } else {
                DataPopulation.populateSelectField(propertyStatusContainer,
                        renderHelper.getStatusList(),
                        statusId, false);
            }
        }

        if (null != propertyViewContainer) {
            String viewId = mObjectSegment.optString("propertyViewId");
            String viewName = mObjectSegment.optString("propertyViewName");
            // get correct setting
            String updateSetting = commonUtil.getUpdatedSetting(viewId, viewName, renderHelper
                    .getSiteViewList());
            if ("".equals(viewId) || "".equals(viewName)) {
                AppCommonUtil
                        .updateSelectListValues(propertyViewContainer,
                                renderHelper.getSiteViewList());
            } else if (updateSetting != null) {
                DataPopulation.populateSelectField(propertyViewContainer,
                        renderHelper.getSiteViewList(),
                        updateSetting, false);
            } else {
                DataPopulation.populateSelectField(propertyViewContainer,
                        renderHelper.getSiteViewList(),
                        viewId, false);
            }
        }

        if (null != propertyBedsContainer) {
            String beds = mObjectSegment.optString("propertyBeds");
            // Beds are selected by their saved value, and then the option list is loaded into the
            // field.
            DataPopulation.populateSelectField(propertyBedsContainer,
                    renderHelper.getBedList(),
                    beds, false);
            AppCommonUtil.updateSelectListValues(propertyBedsContainer,
                    renderHelper.getBedList());
        }

        if (null != propertyPaymentContainer) {
            String paymentId = mObjectSegment
                    .optString("propertyPaymentMethodId");
            String paymentName = mObjectSegment
                    .optString("propertyPaymentMethodName");
            // get correct setting
            String updateSetting = commonUtil.getUpdatedSetting(paymentId, paymentName, renderHelper
                    .getPaymentMethodsList());
            // Payment method has no empty check: an empty id still goes through
            // populateSelectField.
            if (updateSetting != null) {
                DataPopulation.populateSelectField(propertyPaymentContainer,
                        renderHelper.getPaymentMethodsList(),
                        updateSetting, false);
            } else {
                DataPopulation.populateSelectField(propertyPaymentContainer,
                        renderHelper.getPaymentMethodsList(),
                        paymentId, false);
            }
        }

        if (null != propertyAssigneeContainer) {
            String assigneeObjectRefName = mObjectSegment.optString("assigneeObjectRefName");
            String assigneeObjectRefId = mObjectSegment.optString("assigneeObjectRefId");
            String assigneeObjectId = mObjectSegment.optString("assigneeObjectId");
            // A blank saved assignee falls back to the default associate. Otherwise the saved
            // name, ref id and object id are written through the private updateSearchSelectValue.
            if(null == assigneeObjectRefName || "".equals(assigneeObjectRefName.trim())) {
                commonUtil.setAssociateValue(propertyAssigneeContainer, false, objectId);
            } else {
                updateSearchSelectValue(propertyAssigneeContainer, assigneeObjectRefName,
                        assigneeObjectRefId, assigneeObjectId);
            }
        }

        if (null != propertyOwnerContainer) {
            String ownerName = mObjectSegment.optString("ownerName");
            String ownerId = mObjectSegment.optString("ownerId");
            // Owner, contact and parent property are written with no dependent id.
            DataPopulation.updateSearchSelectValue(propertyOwnerContainer,
                    ownerName, ownerId, null);
        }

        if (null != propertyContactContainer) {
            String contactName = mObjectSegment.optString("contactName");
            String contactId = mObjectSegment.optString("contactId");
            DataPopulation.updateSearchSelectValue(propertyContactContainer,
                    contactName, contactId, null);
        }

        if (null != parentProperty) {
            String parentPropertyName = mObjectSegment.optString("parentPropertyName");
            String parentPropertyId = mObjectSegment.optString("parentPropertyId");
            DataPopulation.updateSearchSelectValue(parentProperty,
                    parentPropertyName, parentPropertyId, null);
        }
        setDependency(false);

        if(isCustomConversion){
            // For a custom conversion, the base class fills the fields taken from the source
            // record.
            setReferenceObjectData();
        }
        return pageContainer;
    }

    /**
     * This method prepares the property data to update and sends it to the server
     *
     * @return null
     */
    public JSONObject objectEdit(String actionType, boolean isHideActionItems) {
        // The base class returns only the changed fields, or null when there is nothing to send.
        // The changes are merged into the full saved record (indexData), and the whole record is
        // posted.
        JSONObject updatedData = super.objectEdit(actionType, isHideActionItems);
        if (null != updatedData) {
            ConnectionList connections = new ConnectionList();
            JSONArray idxTagsNamesArr;
            JSONObject mindexData;
            String addTag = "";
            String removeTag = "";
            String customAttributesUpdate = "";

            // Flag parameters are sent as "true" or as an empty string.
            String addressUpdate = (updatedData.has("addresses")
                    && updatedData.optJSONArray("addresses").length() > 0) ? "true" : "";

            // The names of all changed fields are sent as "attributeNames".
            JSONArray namesArray = updatedData.names();

            if (null != indexData && !"".equals(indexData)) {
                try {
                    mindexData = new JSONObject(indexData);
                    Iterator<String> keys = updatedData.keys();
                    HashMap<String, JSONObject> updatedCustomeAttributes;
                    // Every changed field except customAttributes overwrites the saved value.
                    // Custom attributes are merged by id below.
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (!"customAttributes".equals(key)) {
                            mindexData.put(key, updatedData.get(key));
                        }
                    }
                    // Updated custom attributes are keyed by trimmed customAttributeId. If an id
                    // repeats, the later entry wins.
                    updatedCustomeAttributes = new HashMap<String, JSONObject>();
                    JSONArray attributesArr = updatedData.optJSONArray("customAttributes");
                    if (null != attributesArr && attributesArr.length() > 0) {
                        int attributesLength = attributesArr.length();
                        customAttributesUpdate = "true";
                        for (int i = 0; i < attributesLength; i++) {
                            JSONObject customObject = attributesArr.optJSONObject(i);
                            updatedCustomeAttributes.put(
                                    customObject.optString("customAttributeId").trim(), customObject);
                        }
                    }
                    JSONArray dataCustomAttributes = mindexData
                            .optJSONArray("customAttributes");
                    JSONArray jsonArray = new JSONArray();
                    // Saved attributes that were not updated keep their order and go first.
                    // Updated ones follow in HashMap order. Saved [A, B, C] with updated [B']
                    // gives [A, C, B'].
                    if (null != dataCustomAttributes && dataCustomAttributes.length() > 0) {
                        int customAttributesLength = dataCustomAttributes.length();
                        for (int i = 0; i < customAttributesLength; i++) {
                            JSONObject customObject = dataCustomAttributes.optJSONObject(i);
                            if (!(updatedCustomeAttributes.containsKey(
                                    customObject.optString("customAttributeId").trim()))) {
                                jsonArray.put(customObject);
                            }
                        }
                    }
                    Set set = updatedCustomeAttributes.keySet();
                    for (Object aSet : set) {
                        jsonArray.put(updatedCustomeAttributes.get(aSet));
                    }
                    mindexData.remove("customAttributes");
                    mindexData.put("customAttributes", jsonArray);

                    // Labels removed on the form are sent as "removeLabels", and the remove flag
                    // is set when there is at least one.
                    idxTagsNamesArr = commonUtil.retrieveRemovedTags(removedList);
                    if (idxTagsNamesArr.length() > 0) {
                        mindexData.put("removeLabels", idxTagsNamesArr);
                        removeTag = "true";
                    }
                    addTag = (updatedData.has("labels")
                            && updatedData.optJSONArray("labels").length() > 0) ? "true" : "";

                    // A duplicate sends only the images uploaded on this screen. An edit sends the
                    // list last drawn, which in Edit is the server's list.
                    if (actionType.equals("Duplicate")){
                        if( createdDocuments != null){
                            mindexData.put("documents", createdDocuments);
                        }
                    } else if(documentArray != null){
                        mindexData.put("documents", documentArray);
                    }

                    connections.add(new VelvizaNameValuePair("sessionKey",
                            VelvizaGlobalConfigData.getSessionKey()));
                    connections.add(new VelvizaNameValuePair("propertyData",
                            String.valueOf(mindexData)));
                    connections.add(new VelvizaNameValuePair("propertyId",
                            mindexData.optString("propertyId")));
                    // "isDocument" is always sent as "true", so the documents list goes with every
                    // update.
                    connections.add(new VelvizaNameValuePair("isDocument",
                            "true"));
                    connections.add(new VelvizaNameValuePair(
                            "isCustomAttributesUpdate", customAttributesUpdate));

                    connections.add(new VelvizaNameValuePair("isAddTag",
                            addTag));
                    connections.add(new VelvizaNameValuePair("isRemoveTag",
                            removeTag));

                    connections.add(new VelvizaNameValuePair("attributeNames",
                            namesArray.toString()));
                    connections.add(new VelvizaNameValuePair("isAddressUpdate",
                            addressUpdate));
                    // The request is sent with this fragment as the callback. The method itself
                    // always returns null.
                    apiService.updateObject(context, connections, this, tagName);

                } catch (JSONException e) {
                    Log.d("OpportunityCreate", "objectEdit : "
                            + e.getLocalizedMessage());
                }

            }
        }
        return null;
    }

    /**
     * This method prepares the property data to create and sends it
     * to the server
     *
     * @return null
     */
    public JSONObject objectCreate(String actionType, boolean isHideActionItems) {
        // Creation stops early when the base class's number configuration check fails for
        // propertyNumber.
        if(!checkNumberConfiguration("propertyNumber")){
            return null;
        }
        JSONObject jsonObject = super.retrieveData(actionType);

        if (null != jsonObject) {
            try {
                // With auto generation "Y", a fixed placeholder text goes in the number field in
                // place of a typed value.
                if("Y".equals(renderHelper.getIsAutoGenerate())){
                    jsonObject.put("propertyNumber", "Auto generated number");
                }
                // Images uploaded before saving are attached here, and an empty array when there
                // are none.
                jsonObject.put("documents", createdDocuments);
                ConnectionList connections;
                connections = new ConnectionList();
                connections.add(new VelvizaNameValuePair("sessionKey",
                        VelvizaGlobalConfigData.getSessionKey()));
                connections.add(new VelvizaNameValuePair("propertyData",
                        jsonObject.toString()));
                // The server's reply arrives in onHttpResponse as "ObjectCreate". The method
                // always returns null.
                apiService.createObject(context, connections, this,
                        tagName);
            } catch (JSONException e) {
                Log.d("PropertiesCreate", "objectCreate: " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * This method is used to set the value for customer select fields
     */
     @Override
     public void onObjectSelect(String id, String name, String selectType,
     String selectLabel, boolean multiSelect, String tmpFieldLabel, ViewGroup pageContainer) {
        // The base class handles the selection first. A non-null pageContainer then replaces the
        // stored one, so later lookups use the page the picker returned to.
        super.onObjectSelect(id, name, selectType, selectLabel, multiSelect, tmpFieldLabel, pageContainer);
         if (pageContainer != null) {
             this.pageContainer = pageContainer;
         }
         String searchSelectKey = selectType;
         // Every contact picker title opened by this class contains "Contacts", including
         // "Customer Contacts_42_Harbor". All of them map to the contact field.
         if (selectType.contains("Contacts")) {
             searchSelectKey = "Contacts";
         }
         ViewGroup vgSearchSelect = null;
         switch (searchSelectKey) {
             case "Contacts":
                 vgSearchSelect = (ViewGroup) this.pageContainer.findViewWithTag("contactName~container");
                 break;
             // "Select CustomerName" is the title the owner picker is opened with in
             // handleSearchSelectClickEvent.
             case "Select CustomerName":
                 vgSearchSelect = (ViewGroup) this.pageContainer.findViewWithTag("ownerName~container");
                 break;
         }
         if ( vgSearchSelect != null) {
             DataPopulation.updateSearchSelectValue(vgSearchSelect, name, id, null);
         }
         if (vgSearchSelect != null) {
             String tag = (String) vgSearchSelect.getTag();
             // The field key is the tag before "~": "ownerName~container" gives "ownerName", which
             // is passed on so reference app fields tied to it can update.
             String[] selectFieldTag = tag.split("~");
             commonUtil.setReferenceAppFieldValue(layoutGeneration
                             .referenceAppField, tmpFieldLabel,
                     selectFieldTag[0], this.pageContainer, id, null, false, actionType,
                     layoutGeneration, objectId);
         }

     }

    /**
     * When the fragment is shown again before a record has been created, the action bar title is
     * restored: the record name with "Edit <singular>" in Edit, and "Create <singular>" otherwise.
     */
    @Override
    public void onHiddenChanged(boolean hide) {
        super.onHiddenChanged(hide);
        if (!hide && !isCreated) {
            VelvizaHomePage mainActivity = (VelvizaHomePage) getActivity();
            if (mainActivity != null) {
                if ("Edit".equals(actionType)) {
                    mainActivity.updateActionBarDetails(objectRefName, "Edit " + renderHelper.getSingularAppName());
                } else {
                    mainActivity.updateActionBarDetails("Create " + renderHelper.getSingularAppName(), null);
                }
            }
        }
    }

    /**
     * Replaces the base click handlers on the owner and contact fields, so both open the shared
     * search-select screen with titles that onObjectSelect recognises.
     */
    public void handleSearchSelectClickEvent(ViewGroup pageContainer, String analyticsScreenName, boolean isCreate) {
        super.handleSearchSelectClickEvent(pageContainer, analyticsScreenName, isCreate);

        final ViewGroup vgCustomer = (ViewGroup) pageContainer
                .findViewWithTag("ownerName~container");
        ViewGroup vgContact = (ViewGroup) pageContainer.findViewWithTag("contactName~container");

        if (vgCustomer != null) {
            ViewGroup vgValueContainer = (ViewGroup) vgCustomer.findViewById(R.id.rl_value_container);
            final ViewGroup vgCustomerTmp = (ViewGroup) pageContainer
                    .findViewWithTag("contactName~container");
            // Each tap rebuilds commonUtil and checks connectivity. Offline, a confirmation is
            // shown and no picker opens.
            vgValueContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    commonUtil = new AppCommonUtil(context);
                    if(commonUtil.isConnectingToInternet()) {
                        // Creating a new record from the picker is allowed per the field's
                        // settings, but never from advanced search.
                        boolean isCreateCustomer = isAllowCreate(vgCustomer);
                        // if calling into Advanced Search, set flag isCreateCustomer to false
                        isCreateCustomer = "AdvancedSearch".equals(actionType) ? false : isCreateCustomer;

                        CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                        // This title is the key onObjectSelect matches to write the choice into
                        // the owner field.
                        commonSearchSelect.initCommonSearchSelect(PropertiesCreate.this,
                                "Select CustomerName", isCreateCustomer, pageContainer);
                        Bundle sentParameters = new Bundle();
                        VelvizaHomePage mainActivity = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, view);

                        sentParameters.putString("analytics_screenName", analyticsScreenName);
                        commonSearchSelect.setArguments(sentParameters);
                        mainActivity.switchFragment(commonSearchSelect, objectId + "_CommonSearchSelect");
                    } else {
                        commonUtil.showConfirmation(view);
                    }
                }
            });
        }

        // The contact picker is narrowed to the chosen owner when one is known.
        if (vgContact != null) {
            JSONObject mObjectSegment = getIndexObject();

            final ViewGroup vgValueContainer = (ViewGroup) vgContact.findViewById(R.id.rl_value_container);
            final TextView customer;
            if (vgCustomer != null) {
                customer = (TextView) vgCustomer
                        .findViewById(R.id.tv_value);
            } else {
                customer = null;
            }
            boolean isAllowCreate = isAllowCreate(vgContact);

            final DropDown dependentCustomer;
            // In Edit the saved owner is captured once, at setup, as a fallback when the form has
            // no owner field.
            if (mObjectSegment != null) {
                String ownerName = mObjectSegment.optString("ownerName");
                String ownerId = mObjectSegment.optString("ownerId");
                if (ownerId != null && !"".equals(ownerId)) {
                    dependentCustomer = new DropDown();
                    dependentCustomer.setId(ownerId);
                    dependentCustomer.setName(ownerName);
                } else {
                    dependentCustomer = null;
                }
            } else {
                dependentCustomer = null;
            }
            // A final copy of the flag, for use inside the click handler.
            final boolean finalIsAllowCreate = isAllowCreate;

            /*
             * This is to bring the popup with list of Contacts for selection of Contacts or
             * displays the filtered number based on the selected customer
             */
            vgValueContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    commonUtil = new AppCommonUtil(context);

                    if (commonUtil.isConnectingToInternet()) {
                        boolean isAddCreate = finalIsAllowCreate;
                        Bundle sentParameters = new Bundle();
                        VelvizaHomePage mainActivity = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        boolean isShow = true;
                        String selectTitle = "Customer Contacts";
                        DropDown refObject = null;
                        // With an owner chosen on the form, the title carries its id and name. For
                        // owner id 42 named "Harbor" the title is "Customer Contacts_42_Harbor",
                        // and both values are also passed as dependent arguments.
                        if (customer != null && !"".equals(customer.getText().toString().trim()) && isCreate) {
                            refObject = (DropDown) customer.getTag();
                            selectTitle = selectTitle + "_" + refObject.getId()
                                    + "_" + refObject.getName();

                        } else if (customer == null && "Edit".equals(actionType) && dependentCustomer != null && isCreate) {
                            // Without an owner field, Edit uses the saved owner in the title only,
                            // with no dependent arguments.
                            selectTitle = selectTitle + "_" + dependentCustomer.getId()
                                    + "_" + dependentCustomer.getName();
                        } else if (customer != null && "".equals(customer.getText().toString().trim()) && isCreate) {
                            // Condition check is to validate or to prompt message
                            // for select Customer for the selected Checkbox
                            isShow = false;
                            // An owner field that is present but empty blocks the picker and asks
                            // the user to choose an owner first.
                            if (context != null) {
                                AlertDialogUtil alertDialogUtil = AlertDialogUtil
                                        .getInstance(context);
                                alertDialogUtil.alertDialogBuilder(context, "Alert",
                                        "Please select owner.",
                                        1, null, null, 0, null);
                            }

                        } else {
                            // In every other case the plain "Contacts" title opens the unfiltered
                            // list.
                            selectTitle = "Contacts";
                        }
                        // if calling into Advanced Search, set flag isCreateCustomer to false
                        isAddCreate = "AdvancedSearch".equals(actionType) ? false : isAddCreate;
                        if (isShow) {
                            CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                            commonSearchSelect.initCommonSearchSelect(PropertiesCreate.this,
                                    selectTitle, isAddCreate, pageContainer);
                            if (refObject != null) {
                                sentParameters.putString("dependentObjectRefId", refObject.getId());
                                sentParameters.putString("dependentObjectRefName", refObject.getName());

                            }
                            sentParameters.putString("analytics_screenName", analyticsScreenName);
                            commonSearchSelect.setArguments(sentParameters);
                            // The fragment is switched in under a fixed tag, whatever the branch.
                            mainActivity.switchFragment(commonSearchSelect, "OpportunitiesCommonSearchSelect");
                        }

                    } else {
                        // Offline, the contact field is made non-clickable before the confirmation
                        // is shown.
                        v.setClickable(false);
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }
        // commonUtil is created here if it is still null, for code that runs before either click
        // handler.
        if (commonUtil == null)
            commonUtil = new AppCommonUtil(context);
    }

    /**
     * Routes server replies by request name: record creation, then the three-step image upload
     * ("getUploadKey", "propertyUpload", "getDocByKey") and the Edit image update
     * ("addOrDeleteImage"). The base class sees every reply first.
     */
    @Override
    public void onHttpResponse(String response, String requestMethod)
            throws JSONException, ParseException, IllegalStateException {
        super.onHttpResponse(response, requestMethod);
        // Blank replies, the "Settings Updated" reply, and any reply that arrives while the
        // fragment is not visible are ignored.
        if (null != response && !"".equals(response.trim()) && !"Settings Updated".equals(response) && isVisible()) {
            if ("ObjectCreate".equals(requestMethod)) {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject property = jsonObject.optJSONObject("property");
                String status = jsonObject.optString("status");
                // A "failure" status is reported as a duplicate property number. The dialog tag
                // "createFail" routes the user's answer to onAlertResponse.
                if ("failure".equalsIgnoreCase(status)) {
                    AlertDialogUtil dialogUtil = new AlertDialogUtil();
                    dialogUtil.alertDialogBuilder(context, "Error",
                            "Property # already exist.", 1, this,
                            "createFail", 0, null);
                } else {
                    Bundle args = getArguments();
                    String fragmentName = "";
                    if (args != null) {
                        fragmentName = getArguments().getString(
                                "fragmentName", null);

                    }
                    // On success, the last-fetched date for properties is updated before the user
                    // is notified and the screen navigates away.
                    AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_PROPERTIES);
                    Toast.makeText(
                            context,
                            renderHelper.getSingularAppName() + " "
                                    + getString(R.string.created) + ".",
                            Toast.LENGTH_LONG).show();
                    // Once isCreated is set, onHiddenChanged stops resetting the action bar title.
                    isCreated = true;
                    Fragment fragmentByTag = null;
                    // The calling screen is found by the "fragmentName" argument, and flags are
                    // written into its arguments so it can refresh.
                    if (null != fragmentName && !"".equals(fragmentName) && null != getFragmentManager()) {
                        fragmentByTag = getFragmentManager().findFragmentByTag(
                                fragmentName);
                    }

                    // The created record, as JSON text, is handed to the caller. The list is empty
                    // when the reply has no "property".
                    List<String> editedValue = new ArrayList<>();
                    if(property != null){
                        editedValue.add(property.toString());
                    }
                    if("Duplicate".equals(actionType)){
                        if(fragmentByTag != null) {
                            if(fragmentByTag.getArguments() != null) {
                                fragmentByTag.getArguments().putBoolean(
                                        "isRefresh", true);
                                fragmentByTag.getArguments().putBoolean(
                                        "isDuplicated", true);
                                fragmentByTag.getArguments().putStringArrayList("editedIndexData",
                                        (ArrayList<String>) editedValue);
                            }
                        }
                        ProgressOverlay.removeProgress();
                        // A duplicate returns to the previous screen with isRefresh, isDuplicated
                        // and the new record set.
                        getFragmentManager().popBackStackImmediate();
                    } else {
                        if(fragmentByTag != null){
                            if(fragmentByTag.getArguments() != null) {
                                fragmentByTag.getArguments().putBoolean(
                                        "isRefresh", true);
                                fragmentByTag.getArguments().putBoolean(
                                        "isCreate", true);
                            }
                        }
                        // A normal create flags the caller with isRefresh and isCreate, then opens
                        // the new record through onAppClick.
                        onAppClick(editedValue, AppConstants.OBJECT_PROPERTIES);
                    }
                }
            } else if ("getUploadKey".equals(requestMethod)) {
                ConnectionList connections;
                JSONObject jsonObject = new JSONObject(response);
                // The key is kept in documentKey, since the "propertyUpload" step sends it again.
                documentKey = jsonObject.optString("docKey");

                // The upload URL embeds the document key and the session key.
                String uploadURL = "dao/document?a=uploadToS3-" + documentKey + "-2&sessionKey=" + VelvizaGlobalConfigData.getSessionKey();
                connections = new ConnectionList();
                connections.add(new VelvizaNameValuePair("filepath", imagePath));
                // The file name is the last "/" segment of imagePath: "/a/b/photo.jpg" gives
                // "photo.jpg".
                String fileName = imagePath.split("/")[imagePath.split("/").length - 1];
                connections.add(new VelvizaNameValuePair("fileName", fileName));
                connections.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                commonUtil.executeHttpCall(getContext(), uploadURL, connections,
                        PropertiesCreate.this, "UPLOAD", "propertyUpload", false);

            } else if ("propertyUpload".equals(requestMethod)) {
                // Once the upload succeeds, the stored document is fetched by the same key.
                ConnectionList connections = new ConnectionList();
                connections.add(new VelvizaNameValuePair("documentKey", documentKey));
                connections.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                commonUtil.executeHttpCall(getContext(), "dao/v6/properties?a=getDocumentByKey", connections,
                        PropertiesCreate.this, "GET", "getDocByKey", false);
            } else if("getDocByKey".equals(requestMethod)){
                JSONObject documents = new JSONObject(response);

                JSONObject document = documents.optJSONObject("document");
                // For a replace, the new document overwrites the index held by the tapped icon.
                // Otherwise it is appended to createdDocuments.
                if("replace".equals(this.action)){
                    createdDocuments.put(Integer.parseInt(remove.getTag().toString()), document);
                } else {
                    createdDocuments.put(document);
                }
                // Outside Edit the images only live on the form until save, so the section is
                // simply redrawn from createdDocuments.
                if (!actionType.equals("Edit")){
                    View view = pageContainer.findViewWithTag("property_images~section");
                    pageContainer.removeView(view);
                    prepareLayoutForImage(createdDocuments);
                    fileFromUri.clear();
                    ProgressOverlay.removeProgress();
                } else {
                    // In Edit the change is saved at once. A replace passes the tapped index, and
                    // a new image passes an empty position and is appended.
                    if("replace".equals(this.action)){
                        addOrRemoveImage(remove.getTag().toString(), "add", document);
                    } else {
                        addOrRemoveImage("", "add", document);
                    }

                }
            } else if("addOrDeleteImage".equals(requestMethod)){
                // The server's property carries the updated documents. Redrawing from it refreshes
                // documentArray and the index tags.
                JSONObject property = new JSONObject(response).optJSONObject("property");
                View view = pageContainer.findViewWithTag("property_images~section");
                pageContainer.removeView(view);
                prepareLayoutForImage(property.optJSONArray("documents"));

                fileFromUri.clear();
                ProgressOverlay.removeProgress();
            }
        }
    }

    /**
     * Writes a search-select value directly into the field. A non-blank name gets a DropDown tag
     * holding the id, dependent id and name. A blank name leaves the text empty and the tag null.
     * name must not be null.
     */
    private void updateSearchSelectValue(ViewGroup parentContainer, String name, String id, String dependentId) {

        TextView tvValue = (TextView) parentContainer.findViewById(R.id.tv_value);
        ImageView ivRemoveValue = (ImageView) parentContainer.findViewById(R.id.iv_remove);
        tvValue.setText(name);
        DropDown value = null;
        if(!"".equals(name.trim())) {
            ivRemoveValue.setClickable(false);
            value = new DropDown();
            value.setId(id);
            value.setDependentId(dependentId);
            value.setName(name);
        }
        tvValue.setTag(value);
    }

    /**
     * Builds the advanced search request from the form, or returns null when retrieveData gives
     * nothing. Numeric ranges and rental dates go out as separate parameters. The whole "data"
     * object goes out as "searchData" and "multiSelectData" alongside it.
     */
    public ConnectionList getAdvancedSearchParams() {
        ConnectionList connections;
        JSONObject retrievedData = retrieveData("AdvancedSearch");
        if (null != retrievedData) {
            JSONObject properties = retrievedData.optJSONObject("data");
            JSONObject multiselectData = retrievedData.optJSONObject("multiSelectData");
            connections = new ConnectionList();

            String[] numberJSONValues = { "propertiesDepositAmountFrom",
                    "propertiesDepositAmountTo", "propertiesRentAmountFrom",
                    "propertiesRentAmountTo", "serviceChargeFrom",
                    "serviceChargeTo", "askingPriceFrom", "askingPriceTo",
                    "propertyAreaFrom", "propertyAreaTo","propertyLandAreaFrom","propertyLandAreaTo"};

            // Each numeric bound is sent on its own only when present and non-empty.
            for (String JSONValue : numberJSONValues) {
                if (properties.has(JSONValue)
                        && !"".equals(properties.optString(JSONValue))) {
                    connections.add(new VelvizaNameValuePair(JSONValue,
                            properties.optString(JSONValue)));
                }
            }

            // Change date field for rentalDate

            if (properties.has("propertyRentalDate")
                    || properties.has("propertyRentalDateTo")) {
                // The two rental date fields are sent as their own parameters and also folded into
                // one nested object. A from value X alone gives {"from": X}, and a "to" key is
                // added only when its value is non-empty.
                JSONObject mComplexFields = new JSONObject();
                try {
                    if (!"".equals(properties.optString("propertyRentalDate"))) {
                        mComplexFields.put("from", properties.optString("propertyRentalDate"));
                        connections.add(new VelvizaNameValuePair("propertyRentalDateFrom", properties
                                .optString("propertyRentalDate")));
                    }
                    if (!"".equals(properties.optString("propertyRentalDateTo"))) {
                        mComplexFields.put("to", properties.optString("propertyRentalDateTo"));
                        connections.add(new VelvizaNameValuePair("propertyRentalDateTo", properties
                                .optString("propertyRentalDateTo")));
                    }
                    // The flat keys are removed. When both values were empty, no
                    // propertyRentalDate key is left at all.
                    properties.remove("propertyRentalDate");
                    properties.remove("propertyRentalDateTo");
                    if (mComplexFields.length() != 0) {
                        properties.put("propertyRentalDate", mComplexFields);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // searchData still holds the numeric range fields, alongside the nested rental date
            // object.
            connections.add(new VelvizaNameValuePair("searchData", properties.toString()));
            connections.add(new VelvizaNameValuePair("multiSelectData", multiselectData.toString()));
        } else {
            connections = null;
        }
        return connections;
    }

    /**
     * Both image sources end in getUploadKey, which starts the upload chain in onHttpResponse.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER) {
            if (resultCode == RESULT_OK) {
                if (null != data) {
                    Uri uri = data.getData();
                    // The helper turns the picked content URI into a local file path. A null path
                    // stops the upload.
                    imagePath = commonUtil.getImagePathForImageUpload(uri, fileFromUri);
                    if (null != imagePath) {
                        getUploadKey();
                    }
                }
            }
        }else if (REQUEST_CODE_CAPTURE == requestCode) {
            if (resultCode == RESULT_OK) {
                // The camera wrote to the temporary file whose path createTempImageFile stored in
                // imagePath.
                if (null != imagePath) {
                    File file = new File(imagePath);
                    getUploadKey();
                }
            } else {
                // A cancelled or failed capture clears the FileFromUri helper's state.
                fileFromUri.clear();
            }
        }
    }

    /**
     * Queries the content resolver and reads the media DATA column from the first row. The cursor
     * is closed in finally, including when reading fails.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        try {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(idx);
        } finally {
            cursor.close();
        }
    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage stores the bitmap in the device's media images with the title "Title", and
        // the returned URI string is parsed into a Uri.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * First step of every image upload. The reply is handled under "getUploadKey".
     */
    public void getUploadKey(){
        ConnectionList connections = new ConnectionList();
        connections.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(getContext(), "dao/appsservlet?a=getUploadKey", connections,
                PropertiesCreate.this, "POST", "getUploadKey", false);
    }

    /**
     * Handles the answer to the image delete warning. Only the positive button on a "removeImage"
     * dialog acts.
     */
    public void onAlertResponse(int whichButton, String tag, View anchorView) {
        super.onAlertResponse(whichButton, tag, anchorView);
        if("removeImage".equals(tag)){
            if (whichButton == DialogInterface.BUTTON_POSITIVE){
                if(!actionType.equals("Edit")){
                    // Outside Edit the document is dropped from createdDocuments at the tapped
                    // index and the section is redrawn, so the index tags match again.
                    createdDocuments.remove(Integer.parseInt(remove.getTag().toString()));
                    View view = pageContainer.findViewWithTag("property_images~section");
                    pageContainer.removeView(view);
                    prepareLayoutForImage(createdDocuments);
                } else {
                    // In Edit the removal is posted to the server, and the section is redrawn from
                    // its reply.
                    addOrRemoveImage(remove.getTag().toString(), "remove", null);
                }
            }
        }
    }


    /**
     * Starts any camera app able to handle image capture, writing to a temporary file. If that
     * file cannot be created, no camera starts.
     */
    private void captureImageIntentForAnyCameraApps() {
        Intent photoCaptureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            photoFile = createTempImageFile();

        } catch (IOException ex) {
            // Error occurred while creating the File
            ex.printStackTrace();
        }
        // Continue only if the File was successfully
        // created
        if (photoFile != null) {
            // The file is shared through this app's FileProvider authority, so the camera app gets
            // a content URI rather than a file path.
            Uri photoURI = FileProvider.getUriForFile(context,
                    "com.velviza.apptivobase.provider",
                    photoFile);
            // With EXTRA_OUTPUT set, the captured image is written into the temporary file. The
            // result then carries no image, and the path comes from imagePath.
            photoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    photoURI);
            photoCaptureIntent
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(photoCaptureIntent,
                    REQUEST_CODE_CAPTURE);
        }
    }
    /**
     * Creates the File object for the captured image and keeps its path.
     */
    private File createTempImageFile() throws IOException {
        File photoFile = fileFromUri.getTemporaryImageFile();
        // This is the path the capture branch of onActivityResult uploads.
        imagePath = photoFile.getAbsolutePath();
        return photoFile;
    }
}
