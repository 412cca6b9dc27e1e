/*
 * Shows Biblio search results as rows of the opac_view_biblio layout and, when Common.PATRON is
 * set, lets the user place a hold from a row. Tapping a row's hold view opens a confirm dialog.
 * Confirming fills the hold URL template, shows the activity's progress and sends the request
 * through UtilMethods with this adapter as the callback under the tag "HoldItem". invoke reads the
 * reply and reports it through showDialog. The context and activity fields are static, so every
 * instance shares them and the dialogs use whichever context was stored last.
 */
package com.selnodex.ddskoha.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selnodex.alertdialog.KAlertDialog;
import com.selnodex.ddskoha.Classes.Models.Biblio;
import com.selnodex.ddskoha.Classes.Models.JSONMessage;
import com.selnodex.ddskoha.Classes.Utils.ResponseCallBack;
import com.selnodex.ddskoha.Classes.Utils.UtilMethods;
import com.selnodex.ddskoha.Classes.Values.Common;
import com.selnodex.ddskoha.Opac_Activity;
import com.selnodex.ddskoha.R;

import java.util.ArrayList;

public class BiblioSearchAdapter extends RecyclerView.Adapter<BiblioSearchAdapter.BiblioViewHolder> implements ResponseCallBack {

    private ArrayList<Biblio> dataList;
    /**
     * Static so that the static showDialog can reach it; the constructor sets it and each hold tap
     * overwrites it with the hold view's context.
     */
    static Context context;
    static Opac_Activity activity;

    public BiblioSearchAdapter(ArrayList<Biblio> dataList, Context context, Opac_Activity activity) {
        this.dataList = dataList;
        this.context = context;
        this.activity = activity;
    }

    /**
     * Looks up the seven row views once per inflated row, so binding does not search the view tree
     * again.
     */
    class BiblioViewHolder extends RecyclerView.ViewHolder {
        TextView title, status, author, call, barcode, isbn, hold;

        BiblioViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            status = view.findViewById(R.id.status);
            author = view.findViewById(R.id.author);
            call = view.findViewById(R.id.call_no);
            barcode = view.findViewById(R.id.barcode);
            isbn = view.findViewById(R.id.isbn);
            hold = view.findViewById(R.id.hold);
        }
    }

    @Override
    public BiblioSearchAdapter.BiblioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.opac_view_biblio, parent, false);
        return new BiblioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BiblioViewHolder holder, final int position) {
        try {
            holder.title.setText(dataList.get(position).getTITLE());
            // A status equal to "Not Available", ignoring case, is coloured red and any other
            // status green; a null status throws, and the catch leaves the row partly bound.
            if (dataList.get(position).getSTATUS().equalsIgnoreCase("Not Available")) {
                holder.status.setTextColor(ResourcesCompat.getColor(holder.status.getContext().getResources(), R.color.red_text, null));
            } else {
                holder.status.setTextColor(ResourcesCompat.getColor(holder.status.getContext().getResources(), R.color.green, null));
            }
            holder.status.setText(dataList.get(position).getSTATUS());
            holder.author.setText(dataList.get(position).getAUTHOR().trim());
            holder.barcode.setText("Acc # " + dataList.get(position).getBARCODE().trim());
            // Only the first ISBN is shown; with an empty list the ISBN view is cleared, so a
            // recycled row does not keep the previous item's ISBN.
            if (dataList.get(position).getISBN().size() > 0) {
                holder.isbn.setText("ISBN : " + dataList.get(position).getISBN().get(0).trim());
            } else {
                holder.isbn.setText("");
            }
            holder.call.setText("Call No : " + dataList.get(position).getITEM_CALL_NUMBER().trim());
            // When Common.PATRON is null the hold view is hidden and no click listener is
            // attached.
            if (Common.PATRON == null) {
                holder.hold.setVisibility(View.INVISIBLE);
            } else {
                // The listener captures the bind-time position, so the dialog and the URL read
                // dataList at that index when tapped.
                holder.hold.setOnClickListener(v -> {
                    context = holder.hold.getContext();
                    KAlertDialog alertDialog = new KAlertDialog(context, 3);
                    alertDialog.setTitleText("Want to Hold?")
                            .setContentText("Title: " + dataList.get(position).getTITLE())
                            .setCancelText("No")
                            .setConfirmText("Yes")
                            .showCancelButton(true)
                            .setCancelClickListener(null)
                            .setConfirmClickListener(kDialog -> {
                                // Placeholders are replaced in order: {0} with the patron id, {1}
                                // with the biblio number and {2} with the item number. For
                                // example, a template ending in {0}/{1}/{2} with values 7, 12 and
                                // 34 ends in 7/12/34.
                                String url = Common.HOLD_BY_ITEM_REQUEST_URL;
                                url = url.replace("{0}", Common.LoggedInPatronID);
                                url = url.replace("{1}", dataList.get(position).getBIBLIO_NUMBER());
                                url = url.replace("{2}", dataList.get(position).getITEM_NUMBER());
                                activity.showProgress();
                                UtilMethods utilMethods = new UtilMethods(holder.hold.getContext());
                                // The "HoldItem" tag must match the one invoke checks; a reply
                                // under any other tag produces no dialog.
                                utilMethods.getString(url, BiblioSearchAdapter.this, "HoldItem", false, 10000);
                                // The confirm dialog closes as soon as the request is started; the
                                // outcome arrives later through invoke.
                                alertDialog.cancel();
                            }).show();
                });
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void invoke(String response, String Tag, String type) {
        // On success, a non-empty hold code is shown as the failure text, and an empty code shows
        // title, location and available date as a success. Any non-success type shows the common
        // error message.
        if (type.equalsIgnoreCase("success")) {
            if (Tag.equalsIgnoreCase("HoldItem")) {
                JSONMessage jsonMessage = new JSONMessage().parseXml(response, "HoldItem");
                if (!jsonMessage.getHold_Item_Code_Value().equalsIgnoreCase("")) {
                    showDialog(false, jsonMessage.getHold_Item_Code_Value());
                } else {
                    showDialog(true, "Title: " + jsonMessage.getHold_Item_title_Value() + "\nLocation: " + jsonMessage.getHold_Item_location_Value() + "\nAvailable Date: " + jsonMessage.getHold_Item_date_Value());

                }
                activity.hideProgress();
            }
        } else {
            showDialog(false, Common.ERROR + Common.ERROR_MESSAGE);
        }
    }

    /**
     * Hides the activity's progress, then shows the "Item reserved Successfully!" dialog when b is
     * true or the "Oops!" dialog otherwise, both built on the static context.
     */
    public static void showDialog(boolean b, String text) {
        activity.hideProgress();
        if (b) {
            new KAlertDialog(context, 2)
                    .setTitleText("Item reserved Successfully!")
                    .setContentText(text)
                    .show();
        } else {
            new KAlertDialog(context, 1)
                    .setTitleText("Oops!")
                    .setContentText(text)
                    .show();
        }
    }
}
