/*
 * Binds Post records to receipt rows, reusing the invoice row layout. Each holder hides the
 * invoice-date, balance and due-date sections once, when it is built. Binding follows
 * InvoiceAdapter with three differences: the amount shown is the paid amount, not the bill total;
 * the two date views are swapped; and a null invoice number is treated as missing. Loading
 * placeholders, status "9", code labels and the catch-all logging work the same way. There are no
 * add or remove methods, so the list is changed only by whoever holds it.
 */
package com.evdelor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.evdelor.R;
import com.evdelor.model.Post;
import com.evdelor.utility.CommonMethods;
import com.evdelor.utility.Utils;

import java.util.List;

public class ReceiptAdapter extends RecyclerView.Adapter<ReceiptAdapter.MyViewHolder> {

    Context context;
    List<Post> list;
    int lastPosition = 0;
    /**
     * Holds the most recently bound position for the whole adapter, not for each row.
     */
    int position;
    /**
     * Scratch value for the avatar initial, overwritten on every bind.
     */
    String letter = "";

    public ReceiptAdapter(Context context, List<Post> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Sections hidden in this constructor are never shown again by binding, so they stay hidden on
     * every reuse of the holder.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView textKeyCompany;
        public TextView textBillType;
        public TextView textBillNumber;
        public TextView textTotalBillAmount, textCustomerName, textCreatedDate, textDays, textBillDate;
        public ImageView circleView;
        public TextView textPayStatus;
        public LinearLayout layoutMain, loadingIndicator;
        public LinearLayout layoutDueDate;

        public LinearLayout layoutInvoiceDate;
        public TextView textInvoiceDate;
        public LinearLayout layoutBalanceAmount;

        public MyViewHolder(View view) {
            super(view);

            textKeyCompany = view.findViewById(R.id.textKeyCompany);
            textBillType = view.findViewById(R.id.textBillType);
            textBillNumber = view.findViewById(R.id.textBillNumber);
            textTotalBillAmount = view.findViewById(R.id.textTotalBillAmount);
            textCustomerName = view.findViewById(R.id.textCustomerName);
            textCreatedDate = view.findViewById(R.id.textCreatedDate);
            textDays = view.findViewById(R.id.textDays);
            textBillDate = view.findViewById(R.id.textBillDate);
            circleView = view.findViewById(R.id.circleView);
            textPayStatus = view.findViewById(R.id.textPayStatus);
            layoutMain = view.findViewById(R.id.layoutMain);
            loadingIndicator = view.findViewById(R.id.loadingIndicator);

            layoutDueDate = view.findViewById(R.id.layoutDueDate);

            layoutInvoiceDate = view.findViewById(R.id.layoutInvoiceDate);
            // Hidden once per holder rather than on each bind. textInvoiceDate is still filled
            // later, even though its section is never shown.
            layoutInvoiceDate.setVisibility(View.GONE);
            textInvoiceDate = view.findViewById(R.id.textInvoiceDate);

            layoutBalanceAmount = view.findViewById(R.id.layoutBalanceAmount);
            layoutBalanceAmount.setVisibility(View.GONE);
            layoutDueDate.setVisibility(View.GONE);
        }
    }

    @Override
    public ReceiptAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_invoice_item, parent, false);
        ReceiptAdapter.MyViewHolder myViewHolder = new ReceiptAdapter.MyViewHolder(itemView);
        // Recycling stays on, so each bind must reset every view state that an earlier row may
        // have changed.
        myViewHolder.setIsRecyclable(true);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final ReceiptAdapter.MyViewHolder holder, int position1) {



        try{
        final Post post = list.get(position1);
            // Visibility is reset first because a reused holder may last have shown a loading row.
            holder.loadingIndicator.setVisibility(View.GONE);
            holder.layoutMain.setVisibility(View.VISIBLE);

            // Loading placeholders skip all data binding.
            if (post.isLoading()) {
                holder.layoutMain.setVisibility(View.GONE);
                holder.loadingIndicator.setVisibility(View.VISIBLE);
            } else {

                // Recorded before the status check, so even a hidden status-9 row updates it.
                this.position = position1;
                // Status "9" hides the whole row, yet the texts below are still bound.
                if (post.payStatus.equals("9")) {
                    holder.layoutMain.setVisibility(View.GONE);
                    holder.loadingIndicator.setVisibility(View.GONE);
                }

                // An empty name shows no avatar.
                if (!post.customerName.equals("")) {
                    // The avatar colour string must be one Color.parseColor accepts, or the outer
                    // catch ends the bind.
                    letter = String.valueOf(post.customerName.charAt(0));
                    TextDrawable drawable = TextDrawable.builder()
                            .buildRound(letter, Color.parseColor(CommonMethods.getcolour(letter)));
                    holder.circleView.setImageDrawable(drawable);
                } else {
                    holder.circleView.setImageDrawable(null);
                }

                holder.textKeyCompany.setText(post.keyCmpName);

                holder.textCustomerName.setText(Utils.capitalizeFirstLetter(post.customerName));

                // Receipts show the paid amount, not the bill total; 2-place rounding is then
                // formatted to a whole number, e.g. 99.5 shows as "100". An empty or unreadable
                // amount shows blank and the rest of the row is still bound.
                try {
                    double num = Double.parseDouble(post.paidAmt);
                    double rounded = Utils.round(num, 2);
                    holder.textTotalBillAmount.setText("" + String.format("%.0f", rounded));
                } catch (Exception e) {
                    holder.textTotalBillAmount.setText("");
                }

                // A missing or "null" invoice number is treated as none, so sr is shown instead.
                if (String.valueOf(post.invoiceNumber).equals("null") || post.invoiceNumber.equals("")) {
                    holder.textBillNumber.setText(Utils.capitalizeFirstLetter(post.sr));
                } else {
                    holder.textBillNumber.setText(Utils.capitalizeFirstLetter(post.invoiceNumber));
                }

                // The dates are the other way round from InvoiceAdapter: the created-date view
                // shows billDate and the bill-date view shows cDt.
                holder.textCreatedDate.setText(post.billDate);

                holder.textBillDate.setText(post.cDt);

                holder.textInvoiceDate.setText(post.billDate);

                // Codes 0 and 3 share one label, as do 1 and 5. Unlisted codes set no text, so the
                // recycled text stays.
                if (post.billType.equals("0")) {
                    holder.textBillType.setText("Sale Tax Invoice:");
                } else if (post.billType.equals("1")) {
                    holder.textBillType.setText("Proforma Invoice:");
                } else if (post.billType.equals("2")) {
                    holder.textBillType.setText("Receipt:");
                } else if (post.billType.equals("3")) {
                    holder.textBillType.setText("Sale Tax Invoice:");
                } else if (post.billType.equals("4")) {
                    holder.textBillType.setText("TDS Receipt:");//tds receipt
                } else if (post.billType.equals("5")) {
                    holder.textBillType.setText("Proforma Invoice:");
                } else if (post.billType.equals("7")) {
                    holder.textBillType.setText("Advance Receipt:");//advance receipt
                } else if (post.billType.equals("8")) {
                    holder.textBillType.setText("Sale Retail Invoice:");
                } else if (post.billType.equals("12")) {
                    holder.textBillType.setText("Reverse Receipt:");
                }

                // Codes 0 and 1 both read "Due". Code 9 and unlisted codes set no text.
                if (post.payStatus.equals("1") || post.payStatus.equals("0")) {
                    holder.textPayStatus.setText("Due");
                } else if (post.payStatus.equals("2")) {
                    holder.textPayStatus.setText("Paid");
                } else if (post.payStatus.equals("3")) {
                    holder.textPayStatus.setText("Partly-paid");
                } else if (post.payStatus.equals("4")) {
                    holder.textPayStatus.setText("Overdue");
                } else if (post.payStatus.equals("5")) {
                    holder.textPayStatus.setText("UPI");
                } else if (post.payStatus.equals("6")) {
                    holder.textPayStatus.setText("CREDIT/DEBIT");
                } else if (post.payStatus.equals("7")) {
                    holder.textPayStatus.setText("NET BANKING");
                } else if (post.payStatus.equals("8")) {
                    holder.textPayStatus.setText("ECS");
                }

                // A non-empty result X shows as "(X ago)". An empty one is shown as is.
                if (!Utils.getTimeDIff(post.DifferenceTimecTd).equals("")) {
                    holder.textDays.setText("(" + Utils.getTimeDIff(post.DifferenceTimecTd) + " ago)");
                } else {
                    holder.textDays.setText(Utils.getTimeDIff(post.DifferenceTimecTd));
                }

                // Set on every bind, so all rows get the same dark green.
                holder.textCreatedDate.setTextColor(Color.parseColor("#006400"));
            }
        }
        catch (Exception e)
        {
            // Any failure in binding is only logged, and the row stays partly bound.
            Log.d("inOnBind","check42");
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

}
