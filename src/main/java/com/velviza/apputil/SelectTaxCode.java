/*
 * Lists rate items as checkboxes and keeps the caller's selection list and id-keyed map in step
 * with each tick. The host must call initCommonOptionAddNew before the view is created, because
 * onCreateView walks list and the OK button uses callback, taxCodeList and addedList. OK hands the
 * same list and map objects back through callback, tagged "MultiRateCreate", and pops this
 * fragment. The create menu item hides this fragment behind a SingleRateCreate that reports back
 * through onObjectSelect. A "singleTaxCreate" result adds a MultiRateCreate, forwards the values
 * to objectCall and pops the back stack.
 */
package com.velviza.apputil;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;

import java.util.List;
import java.util.Map;

public class SelectTaxCode extends Fragment implements OnObjectSelect{
	/**
	 * Items to draw as rows, each with its own checked state.
	 */
	List<DropDown> list;
	OnTagSelect callback;
	OnObjectSelect objectCall;
	/**
	 * Keyed by item id; unticking an item removes its entry, while ticking adds nothing here.
	 */
	protected Map<String, DropDown> addedList = null;
	protected LinearLayout selectContainer;
	protected Button btOk;
	protected String tagName, isFrom, dependentId;
	ViewGroup tagsContainer;
	String fromobject;
	/**
	 * Selected items, changed in place and shared with whoever supplied the list.
	 */
	List<DropDown> taxCodeList;
	Context context;
	VelvizaHomePage velvizaHomePage;
	long objectId;

	/*init for MultiSelect*/
	public void initMultiTaxCode(OnObjectSelect objectCall){ this.objectCall= objectCall; }

	public void initCommonOptionAddNew(OnTagSelect Taxcallback, long objectSelected, ViewGroup container,
									   List<DropDown> prevcheckedList, List<DropDown> multiRateCodeList, Map<String, DropDown> addedTagList){

		list = prevcheckedList;
		taxCodeList = multiRateCodeList;
		callback = Taxcallback;
		// objectSelected is overwritten in onCreateView by the "objectId" argument, or by 0 when
		// that key is absent.
		objectId = objectSelected;
		tagsContainer = container;
		addedList = addedTagList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.single_rate_list, null);
		selectContainer = (LinearLayout) view.findViewById(R.id.select_container);
		btOk = (Button) view.findViewById(R.id.bt_ok);

		// setArguments must have been called, since getArguments() is used without a null check;
		// each missing key gives null or 0.
		tagName = getArguments().containsKey("tagName")?getArguments().getString("tagName"):null;
		isFrom = getArguments().containsKey("isFrom")?getArguments().getString("isFrom"):null;
		dependentId = getArguments().containsKey("dependentId")?getArguments().getString("dependentId"):null;
		objectId = getArguments().containsKey("objectId")?getArguments().getLong("objectId"):0;
		context = getActivity();
		// The host activity must be an VelvizaHomePage, or this cast throws.
		velvizaHomePage = (VelvizaHomePage) context;

		List<DropDown> objts = list;
		// Rows are added in list order, one per item.
		for (int i = 0; i < list.size(); i++) {
			DropDown obj = objts.get(i);
			addSingleTaxRate(selectContainer, obj);
		}

		btOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller receives the same objects this fragment edited, so every tick is
				// already reflected in them.
				callback.onTagSelect(taxCodeList, addedList,"MultiRateCreate",false);
				getFragmentManager().popBackStack();
			}
		});

		setHasOptionsMenu(true);
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.home_page_menu, menu);
		MenuItem createMenu = menu.findItem(R.id.action_create);
		createMenu.setIcon(R.drawable.ic_action_new_white);
		MenuItem searchMenu = menu.findItem(R.id.action_advanced_search);
		// The search item is hidden and the create item is shown with a white icon.
		searchMenu.setVisible(false);
		createMenu.setVisible(true);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
				getActivity().onBackPressed();
				// The keyboard is hidden after the back press, using the view that is still
				// attached.
				AppCommonUtil.hideSoftKeyboard(context,getView());

		} else if (itemId == R.id.action_create) {
				Bundle bundle = new Bundle();
				bundle.putString("dependentId", dependentId);
				bundle.putString("tagName", tagName);
				bundle.putLong("objectId", objectId);
				// The arguments are passed on unchanged, except that isFrom is set to the fixed
				// value "Tax Select".
				bundle.putString("isFrom", "Tax Select");

				FragmentTransaction taxcodecreateFrag = getFragmentManager().beginTransaction();
				SingleRateCreate fragment = new SingleRateCreate();
				fragment.setArguments(bundle);
				fragment.initSingleTaxCode(this); //callback
				taxcodecreateFrag.add(R.id.fl_right_container, fragment, "AddCommomOption").addToBackStack("AddCommonOption");
				// Hiding this fragment instead of removing it keeps its rows and checkbox states,
				// and brings onHiddenChanged into play when it is shown again.
				taxcodecreateFrag.hide(this);
				taxcodecreateFrag.commit();
		}
		return super.onOptionsItemSelected(item);
	}

	private void addSingleTaxRate(ViewGroup selectContainer,final DropDown tag) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.tags_items, null, false);

		final TextView tagText = (TextView) itemView.findViewById(R.id.tags_text);
		final CheckBox check = (CheckBox) itemView.findViewById(R.id.tags_check);

		// The row view is tagged with the item id, while the text and the checkbox carry the
		// DropDown object itself.
		itemView.setTag(tag.getId());
		tagText.setTag(tag);
		tagText.setText(tag.getName());
		selectContainer.addView(itemView);
		check.setChecked(tag.isChecked());
		check.setTag(tag);

		check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// contains() uses DropDown.equals, which keeps duplicates out; for example,
				// ticking an item that is already in taxCodeList leaves the list unchanged.
				if (check.isChecked() && !taxCodeList.contains(tag)) {
					taxCodeList.add(tag);
					check.setTag(tag);
				} else if(!check.isChecked() && taxCodeList.contains(tag)){
					taxCodeList.remove(tag);
					addedList.remove(tag.getId());
				}

				// v is the same checkbox, so its DropDown tag takes the box's new checked state;
				// an unticked item that is ticked ends up in taxCodeList with isChecked true.
				CheckBox checkbox = (CheckBox) v;
				DropDown selectedDp = (DropDown) checkbox
						.getTag();
				if (null != selectedDp) {
					selectedDp.setChecked(checkbox.isChecked());
				}

			}
		});
	}

	/*callback object select*/
	@Override
	public void onObjectSelect(String selectedObjId, String selectedObjOptionId,String isFrom, String singleCodeNameV, boolean isSelect, String taxCode, ViewGroup selectedTags) {
		// The value is stored before the test, so onHiddenChanged later sees the latest value; any
		// other value is ignored.
		this.isFrom = isFrom;

		if(isFrom.equals("singleTaxCreate")){
			Bundle bundle = new Bundle();
			bundle.putString("dependentId", dependentId);
			bundle.putString("tagName", tagName);
			bundle.putLong("objectId", objectId);
			bundle.putString("isFrom", "singleTaxCreate");
			FragmentTransaction taxcodecreateFrag = getFragmentManager().beginTransaction();
			MultiRateCreate multiRateCreate =new MultiRateCreate();
			multiRateCreate.setArguments(bundle);
			taxcodecreateFrag.add(R.id.fl_right_container, multiRateCreate,"AddCommomOption").addToBackStack("AddCommonOption");
			objectCall.onObjectSelect(selectedObjId,selectedObjOptionId,"singleTaxCreate",singleCodeNameV,isSelect,taxCode,selectedTags);
			taxcodecreateFrag.commit();
			// popBackStack is asynchronous and runs after the committed transaction.
			getFragmentManager().popBackStack();
		}
	}

	/*callback from fragment*/
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden){
			// Coming back into view after a "singleTaxCreate" result pops one more back-stack
			// entry.
			if("singleTaxCreate".equals(isFrom)) {
				getFragmentManager().popBackStack();
			}
		}
	}

}
