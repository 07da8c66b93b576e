/*
 * Callback that receives a selected BOM row as a JSON string.
 */
package com.velviza.invoice.BOM;

public interface BOMItemViewClickListener {

     void onBOMItemSelection(String detailData);
}
