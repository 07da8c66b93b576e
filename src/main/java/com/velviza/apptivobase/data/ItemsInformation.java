/*
 * A plain mutable holder for one item line: setters store and getters return the values unchanged.
 * The four numbers are doubles that start at 0.0. Nothing here works out amount from price,
 * quantity and discount, so whoever fills the item must set amount to agree with the others.
 */
package com.velviza.apptivobase.data;

/**
 * An item of interest: the item with its price, quantity, discount and amount.
 */
public class ItemsInformation {

	private String id;
	private String itemId;
	private String itemCode;
	private String itemName;
	private String description;
	/**
	 * A single string rather than a list, so several category names have to be joined into it by
	 * the caller.
	 */
	private String categoryNames;
	private String status;
	/**
	 * Free text; this class neither checks it against a set of values nor applies it to
	 * discountAmount.
	 */
	private String discountType;
	/**
	 * Money is held as double, so sums pick up binary rounding: 0.1 plus 0.2 gives
	 * 0.30000000000000004.
	 */
	private double itemPrice;
	private double quantity;
	private double discountAmount;
	private double amount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCategoryNames() {
		return categoryNames;
	}

	public void setCategoryNames(String categoryNames) {
		this.categoryNames = categoryNames;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDiscountType() {
		return discountType;
	}

	public void setDiscountType(String discountType) {
		this.discountType = discountType;
	}

	public double getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(double itemPrice) {
		this.itemPrice = itemPrice;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public double getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(double discountAmount) {
		this.discountAmount = discountAmount;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
}
