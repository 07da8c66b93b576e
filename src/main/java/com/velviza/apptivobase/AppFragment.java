package com.velviza.apptivobase;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.common.ViewPagePagerAdapter;
import com.velviza.customviews.RevealFrameLayout;
import com.velviza.interfaces.OnAppClick;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppFragment extends Fragment implements OnAlertResponse, OnHttpResponse, OnAppClick, OnObjectSelect {
    /**
     * Static, so one value is shared by every AppFragment instance and survives fragment
     * recreation; it starts true.
     */
    public static boolean isHidden = true;

    //App UI related members.
    public static LinearLayout revealViewLayout;

    //Convert related members.
    long objectId, appId, objectRefId;                  //Hold the objectId,appId and objectReferenceId values for the apps.
    String objectName, appName, tagName, objectRefName; //To hold the objectName and objectRefName.
    String addExpense;
    String alertDetailData, listIdentifier;
    boolean isFromOtherApp = false;                   //To check the request from other app.
    int indexPosition = 0, navigationPosition = 0;      //To hold the indexPosition and dropDown selected values.
    private String fragmentName;
    private Fragment viewFragment;
    private Map<String, String> navigationMap;
    private List<String> navigationOptions;
    private Spinner spNavigation;
    private ViewPagePagerAdapter listPagerAdapter;
    private View view;
    private String currentFragmentTag;                  //To get the current fragmentTag of Fragment.
    private AppCommonUtil commonUtil;                   //For appCommonUtil methods.
    private AppUtil appUtil;
    private ViewPager vpListViewPager;
    private Context context;                            //To get the context of the class.
    VelvizaHomePage velvizaHomePage;                    //To hold the velvizaHomePage instance.
    List<String> collaborationSetting;                  //To hold the collaboration setting.
    List<String> collaborationCode, collaborationValue;
    JSONArray collaborationArray;
    List<String> projectCollaborationCode;
    private boolean isRefresh = false, refreshPage = false, isResetFragment = false, hasManagePrivilege = true, isOverViewEnabled = false;
    private String sendEstimateEmailStr, sendInvoiceEmailStr, sendWorkOrderEmailStr, sendPurchaseEmailStr; //For send estimate,invoice,workOrder email.
    private View spView;
    List<String> indexData;
    private JSONObject convertData;
    private JSONObject detailObject;
    /**
     * Defaults differ on purpose: customer, contact and lead conversion start off, while the other
     * conversions start on.
     */
    private boolean isCustomerConvertEnabled = false, isContactConvertEnabled = false, isLeadConvertEnabled = false, isOpportunityConvertEnabled = true, isInvoiceConvertEnabled = true, isEstimateConvertEnabled = true, isWorkOrderConvertEnabled = true, isOrderConversionEnabled=true, isProjectConversionEnabled =true, isPOConvertEnabled =true;       //To check whether the conversion is allowed for opportunity,invoice or estimate.
    private boolean isCustomConvert = false;                  //To get the custom convert.
    String errorMessage = "";                            //To get the error message.
    Boolean isRate = true, isLevel = true;              //To get and check isRate entry and isLevel entry.
    Boolean isDoublePopup = false, isFromCreate = false;
    private String customMessage, customSubject;        //To get the custom message and subject.
    private RevealFrameLayout revealFrameLayout;
    private String selectedRippleMenuAction;
    private Map<Long,String> objectIdToObjectName;      //To hold the objectIdToObjectName.
    private String objectRefIdKey;
    List<String> objectRefNameKeys;                     //To hold the objectRefName list.
    boolean isCustomConversion = false, isInvoiceConvert = false, isCaseConvert = false, isMoveTransactionConvert = false, isContactConvert = false,
            isPropertyConvert = false, isPOConvert = false,  isEstimateConvert = false, isOrderConvert = false, isLeadConvert = false,
            isTimeSheetConvert = false, isReceivingConvert = false, isSupplierConvert = false, isWorkOrderConvert = false,
            isExpenseConvert = false, isCustomerConvert = false, isOpportunityConvert = false, isProjectConvert = false;

    String associationType, isFrom, reminderLineId;            //To hold the association type.

    /**
     * The framework recreates fragments through this no-argument constructor, so any state must be
     * passed in the arguments bundle rather than through constructor parameters.
     */
    public AppFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing the container still gives the root correct layout params.
        view = inflater.inflate(R.layout.convert_option, container, false);
        // The inflated root is also kept in the field so later steps can look up child views
        // without calling getView().
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this flag the host never calls this fragment's options-menu callbacks, so its
        // menu items would not appear.
        setHasOptionsMenu(true);
    }

}
