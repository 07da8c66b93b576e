/*
 * Shows a record's phone entries in an expandable list, grouped by navigation item, and lets the
 * user start a call or an SMS for each entry. The constructor receives the header list and the map
 * of child lists. onCreateView reads the call privilege flag from the arguments and inflates the
 * layout. onViewCreated builds the inner adapter and keeps group 0 expanded. Each child row sets
 * up its own click handlers: the number and call icon either record a call type in the shared
 * DefaultConstants or show a privilege warning, and the SMS icon opens SendingSMS with the entry's
 * details.
 */
package com.velviza.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.MapInformation;
import com.velviza.apptivobase.data.NavigationItem;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.sms.SendingSMS;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CallNowMap extends Fragment {
    Context context;
    AppCommonUtil commonUtil;
    /**
     * Starts false and is replaced only in onCreateView from the arguments; every child row's
     * click handlers read it.
     */
    private boolean hasCallPrivilege = false;
    JSONObject indexObject;
    ExpandableListView expListView;
    Map<NavigationItem, List<MapInformation>> listDataChild;

    List<NavigationItem> objectNameList = null;
    /**
     * Shared singleton; the call handlers write the call type here rather than into fragment
     * state.
     */
    DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();

    /**
     * Used by the framework to recreate the fragment; built this way, both lists are null, so
     * onViewCreated sets no adapter.
     */
    public CallNowMap() {

    }

    /**
     * Takes the headers and child map directly instead of through arguments; the adapter keeps
     * these same references.
     */
    @SuppressLint("ValidFragment")
    public CallNowMap(JSONObject indexObject, List<NavigationItem> objectList, Map<NavigationItem, List<MapInformation>> childData) {
    this.indexObject = indexObject;
    objectNameList = objectList;
    listDataChild = childData;
}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        commonUtil = new AppCommonUtil(getActivity());
        // The flag is false unless the arguments bundle carries the hasCallPrivilege key; an
        // arguments bundle must be set before the view is created.
        hasCallPrivilege = (getArguments().containsKey("hasCallPrivilege")) ? getArguments().getBoolean("hasCallPrivilege") : false;
        return inflater.inflate(R.layout.call_now,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        expListView = (ExpandableListView) view.findViewById(R.id.lvExp);
        // Without both collections the list is left empty and gets no listeners.
        if(listDataChild != null && objectNameList != null) {

            ExpandableListAdapter callAdapter = new ExpandableListAdapter(context, objectNameList, listDataChild);

            // setting list adapter
            expListView.setAdapter(callAdapter);
            // Group 0 opens, animated, as soon as the adapter is set; the collapse listener below
            // keeps it open.
            expListView.expandGroup(0, true);

            // Listview Group expanded listener
            expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                @Override
                public void onGroupExpand(int groupPosition) {
                    // Do Nothing
                }
            });

            // Listview Group collapsed listener
            expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

                @Override
                public void onGroupCollapse(int groupPosition) {
                    // Keep the first group always expanded
                    if(groupPosition == 0) {
                        // Collapsing group 0 is undone at once by expanding it again, so tapping
                        // the first header has no lasting effect; other groups collapse normally.
                        expListView.expandGroup(0);
                    }
                }
            });
        }

    }

    /**
     * ExpandAdapterClass to hold the Objects Name and child for a Object name(key) value.
     * */

    private class ExpandableListAdapter extends BaseExpandableListAdapter {

        private Context context;
        private List<NavigationItem> _listDataHeader; // header titles
        /**
         * Keyed by the same NavigationItem objects as the header list, so lookups depend on
         * NavigationItem equality.
         */
        private Map<NavigationItem, List<MapInformation>> _listDataChild;

        public ExpandableListAdapter(Context context, List<NavigationItem> listDataHeader,
                                     Map<NavigationItem, List<MapInformation>> listChildData) {
            this.context = context;
            this._listDataHeader = listDataHeader;
            this._listDataChild = listChildData;
        }

        @Override
        public Object getChild(int groupPosition, int childPosititon) {
            // The group position picks the header and the header picks the child list; this is
            // only reached for child positions below getChildrenCount.
            return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                    .get(childPosititon);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            final MapInformation mapInformation = (MapInformation) getChild(groupPosition, childPosition);

            // A recycled row is reused as is, so every text and visibility below is set again on
            // each call.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.map_object_list_items,
                        parent, false);
            }


            TextView label = (TextView) convertView.findViewById(R.id.label);
            label.setText(mapInformation.getPhoneType());

            TextView txtValue = (TextView) convertView.findViewById(R.id.value);
            txtValue.setText(mapInformation.getPhoneNumber());
            txtValue.setTextColor(Color.BLUE);

            LinearLayout callLinearLayout = (LinearLayout)convertView.findViewById(R.id.call_sms_container);
            ImageView smsContact = (ImageView) convertView
                    .findViewById(R.id.sms_contact);
            ImageView callContact = (ImageView) convertView
                    .findViewById(R.id.call_contact);
            // Visibilities are reset first because a recycled row may still be hidden from an
            // entry with an empty number.
            label.setVisibility(View.VISIBLE);
            callLinearLayout.setVisibility(View.VISIBLE);
            callContact.setVisibility(View.VISIBLE);

            View divider = convertView.findViewById(R.id.divider);

            // Only the last child of a group shows the divider before the next header.
            if(isLastChild){
                divider.setVisibility(View.VISIBLE);
            }else{
                divider.setVisibility(View.GONE);
            }

            if("Y".equals(mapInformation.getIsSmsEnabled())){
                smsContact.setVisibility(View.VISIBLE);
            }else{
                smsContact.setVisibility(View.GONE);
            }

            // Runs after the SMS check so that an empty number hides the label and both icons
            // whatever the SMS flag says; the container stays visible.
            if ("".equals(mapInformation.getPhoneNumber())) {
                label.setVisibility(View.GONE);
                callContact.setVisibility(View.GONE);
                smsContact.setVisibility(View.GONE);
            }

            // Customer entries get the customers icon and all other objects the contacts icon;
            // final so the SMS listener can pass it as headerIcon.
            final int actionBarIcon = (AppConstants.OBJECT_CUSTOMERS == mapInformation.getObjectId()) ? R.drawable.ic_action_customers : R.drawable.ic_action_contacts;

            txtValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Contact entries always count as privileged; other objects use the fragment
                    // flag. For example, a customer entry with hasCallPrivilege false shows the
                    // privilege warning.
                    boolean accesssBasedHasCallPrivilege = (AppConstants.OBJECT_CONTACTS == mapInformation.getObjectId()) ? true
                            : hasCallPrivilege;
                    // Tapping the number acts only when SMS is not enabled; with "Y" the tap does
                    // nothing.
                    if (!"Y".equals(mapInformation.getIsSmsEnabled())) {
                        if (accesssBasedHasCallPrivilege) {
                            defaultConstants.setCallType("isFromVelviza");
                        } else {
                            new AlertDialogUtil().alertDialogBuilder(context, "Error", context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
                        }
                    }

                }
            });

            // Same privilege rule as the number tap, but with no SMS condition, so the icon
            // responds whatever the SMS flag is.
            callContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean accesssBasedHasCallPrivilege = (AppConstants.OBJECT_CONTACTS == mapInformation.getObjectId()) ? true
                            : hasCallPrivilege;
                    if (accesssBasedHasCallPrivilege) {
                        defaultConstants.setCallType("isFromVelviza");
                    } else {
                        new AlertDialogUtil().alertDialogBuilder(context, "Error", context.getResources().getString(R.string.privilege_warning), 1, null, null, 0, null);
                    }

                }
            });


            smsContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Passes the entry's number, object id and reference details to the SMS
                    // screen, plus the icon chosen above.
                    Intent myIntent = new Intent(context, SendingSMS.class);

                    myIntent.putExtra("phoneNumber", mapInformation.getPhoneNumber());
                    myIntent.putExtra("objectId", mapInformation.getObjectId());
                    myIntent.putExtra("objectRefId", mapInformation.getObjectRefId());
                    myIntent.putExtra("objectRefName", mapInformation.getObjectRefName());
                    myIntent.putExtra("headerIcon", actionBarIcon);

                    context.startActivity(myIntent);

                }
            });


            return convertView;

        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A header with no map value reports zero children instead of failing, so that group
            // shows only its header.
            return (_listDataChild.get(this._listDataHeader.get(groupPosition)) != null) ? this._listDataChild.get(this._listDataHeader.get(groupPosition))
                    .size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this._listDataHeader.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return this._listDataHeader.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, matching hasStableIds returning false.
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            NavigationItem navigationItem = (NavigationItem) getGroup(groupPosition);



            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.expandable_list_items,
                        parent, false);
            }

            TextView lblListHeader = (TextView) convertView
                    .findViewById(R.id.tv_value);

            lblListHeader.setText(navigationItem.getObjectName());

            ImageView iVExpand = (ImageView) convertView
                    .findViewById(R.id.iv_next);



            // Group 0 uses the customers icon and hides the arrow because it cannot stay
            // collapsed; other groups show the arrow and the contacts icon.
            if(groupPosition != 0) {
                iVExpand.setVisibility(View.VISIBLE);
                lblListHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_contacts, 0, 0, 0);
            } else {
                iVExpand.setVisibility(View.GONE);
                lblListHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_customers, 0, 0, 0);
            }
            // The arrow is tagged with its group position.
            iVExpand.setTag(groupPosition);

            if (isExpanded) {
                // Show the collapse icon while the group is expanded.
                iVExpand.setImageResource(R.drawable.ic_action_collapse);
            } else {
                // Show the expand icon while the group is collapsed.
                iVExpand.setImageResource(R.drawable.ic_action_expand);
            }

            return convertView;


        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable; all interaction goes through the listeners set on the
            // number and icons in getChildView.
            return false;
        }
    }

}
