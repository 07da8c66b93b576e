package com.velviza.invoice;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import androidx.fragment.app.FragmentManager;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.calculation.StandardCalculation;
import com.velviza.common.FinancialAppCreate;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Create screen for invoices, built on the shared financial create flow and receiving alert dialog
 * responses.
 */
public class InvoiceCreate extends FinancialAppCreate implements OnAlertResponse {

    private InvoiceHelper renderHelper;
    private String refId, fromObject, objectName;
    AppCommonUtil commonUtil;
    private String tagName;
    private AlertDialogUtil alertDialogUtil;

    private List<String> billingAddressesList = new LinkedList<>();
    private List<String> customerBillingAddressesList = new LinkedList<>();
    private List<String> contactBillingAddressesList = new LinkedList<>();
    private List<String> shippingAddressesList = new LinkedList<>();
    private List<String> customerShippingAddressesList = new LinkedList<>();
    private List<String> contactShippingAddressesList = new LinkedList<>();
    private List<String> phoneNumberList = new LinkedList<>();
    private List<String> customerPhoneNumberList = new LinkedList<>();
    private List<String> contactPhoneNumberList = new LinkedList<>();
    private List<String> emaillist = new LinkedList<>();
    private List<String> customerEmailList = new LinkedList<>();
    private List<String> contactEmailList = new LinkedList<>();
    private Map<String, DropDown> customerBillingAddressMap = new HashMap<>();
    private Map<String, DropDown> customerShippingAddressMap = new HashMap<>();
    private Map<String, DropDown> customerPhoneNumbersMap = new HashMap<>();
    private Map<String, DropDown> customerEmailAddressMap = new HashMap<>();
    private Map<String, DropDown> contactBillingAddressMap = new HashMap<>();
    private Map<String, DropDown> contactShippingAddressMap = new HashMap<>();
    private Map<String, DropDown> contactPhoneNumbersMap = new HashMap<>();
    private Map<String, DropDown> contactEmailAddressMap = new HashMap<>();
    InvoiceConstants invoiceConstants;
    List<Section> sectionList = null;
    private StandardCalculation standardCalculation;
    private ViewGroup vgCurrencyCode;
    private int itemLineIndex;
    private boolean isInvoiceEditable = true;
    private boolean isInvoiceNumberChanged = false;

    private int startIndex = 0, numRecords = 0;

    /**
     * Sets up the invoice helper and ids before the base initialization, then reads back inherited
     * state. A null bundle throws here.
     */
    @Override
    public void initObjectCreate(Context context, FragmentManager fragmentManager, Bundle bundle) {
        renderHelper = new InvoiceHelper(context);
        setRenderHelper(renderHelper);
        // Written into the caller's bundle before the super call, so the base initialization sees
        // the invoice object id.
        bundle.putLong("objectId", AppConstants.OBJECT_INVOICE);
        // Stays null when the bundle has no tagName.
        tagName = bundle.getString("tagName", null);
        super.initObjectCreate(context, fragmentManager, bundle);
        commonUtil = new AppCommonUtil(context);
        // Read only after the super call, so it holds whatever the base class left in sections.
        // Before that call it may not be set yet.
        sectionList = sections;
        invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
        // Also needs layoutGeneration as it stands after the super call.
        standardCalculation = new StandardCalculation(AppConstants.OBJECT_INVOICE, layoutGeneration);
    }

}
