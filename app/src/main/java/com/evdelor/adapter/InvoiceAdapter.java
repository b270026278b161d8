/*
 * Binds a list of Post records to invoice rows in a RecyclerView, each showing a letter avatar,
 * company, customer, total, balance, bill number, three dates, a bill-type label and a
 * payment-status label. A Post flagged as loading shows only the loading indicator. addItem and
 * removeItem change the shared list and send matching change notices. Bill type and pay status are
 * string codes mapped to fixed labels. Codes with no mapping set no text, so the view keeps what
 * it last showed. Any exception in binding is logged, and the row stays partly bound.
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

    public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.MyViewHolder> {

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

    public InvoiceAdapter(Context context, List<Post> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Looks up each row's views once per inflated layout, so binding needs no lookups.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView textKeyCompany;
        public TextView textBillType;
        public TextView textBillNumber;
        public TextView textTotalBillAmount, textCustomerName, textCreatedDate, textDays, textBillDate;
        public ImageView circleView;
        public TextView textPayStatus;
        public LinearLayout layoutMain, loadingIndicator;
        public TextView textBalanceAmount;
        public TextView textInvoiceDate;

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

            textBalanceAmount = view.findViewById(R.id.textBalanceAmount);

            textInvoiceDate = view.findViewById(R.id.textInvoiceDate);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_invoice_item, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(itemView);
        // Recycling stays on, so each bind must reset every view state that an earlier row may
        // have changed.
        myViewHolder.setIsRecyclable(true);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position1) {

        try {
            final Post post = list.get(position1);
            // Visibility is reset first because holders are reused. A holder that last showed a
            // loading row must show its main layout again.
            holder.loadingIndicator.setVisibility(View.GONE);
            holder.layoutMain.setVisibility(View.VISIBLE);

            // Loading placeholders skip all data binding.
            if (post.isLoading()) {
                holder.layoutMain.setVisibility(View.GONE);
                holder.loadingIndicator.setVisibility(View.VISIBLE);
            } else {

                // Status "9" hides both the main layout and the loading indicator. Binding still
                // continues below, so the row's texts are set anyway.
                if (post.payStatus.equals("9")) {
                    holder.layoutMain.setVisibility(View.GONE);
                    holder.loadingIndicator.setVisibility(View.GONE);
                }

                this.position = position1;

                // An empty name shows no avatar.
                if (!post.customerName.equals("")) {
                    // The avatar letter is the first character as given, before capitalization.
                    // Its colour string from CommonMethods.getcolour must be one Color.parseColor
                    // accepts, or the outer catch ends the bind.
                    letter = String.valueOf(post.customerName.charAt(0));
                    TextDrawable drawable = TextDrawable.builder()
                            .buildRound(letter, Color.parseColor(CommonMethods.getcolour(letter)));
                    holder.circleView.setImageDrawable(drawable);
                } else {
                    holder.circleView.setImageDrawable(null);
                }

                holder.textKeyCompany.setText(post.keyCmpName);

                holder.textCustomerName.setText(Utils.capitalizeFirstLetter(post.customerName));

                try {
                    double num = Double.parseDouble(post.ttBilAmt);
                    // The total is rounded to 2 places and then shown with no decimals, e.g.
                    // 1234.56 shows as "1235".
                    double rounded = Utils.round(num, 2);
                    holder.textTotalBillAmount.setText("" + String.format("%.0f", rounded));

                    // Balance is the total minus paid, TDS and reverse amounts, e.g. 1000 - (600 +
                    // 20 + 30) = 350. An unparsable or null amount blanks both amounts, and the rest
                    // of the row is still bound.
                    Double balenceTocal = (Double.parseDouble(post.ttBilAmt) - (Double.parseDouble(post.paidAmt) + Double.parseDouble(post.tdsAmt) + Double.parseDouble(post.reverseAmount)));


                    // The balance is shown as a whole number, e.g. 350.4 shows as "350".
                    double roundedbalen = Utils.round(balenceTocal, 0);
                    holder.textBalanceAmount.setText("" + String.format("%.0f", roundedbalen));
                    Log.d("balanceAmount:", "" + balenceTocal);
                } catch (Exception e) {
                    holder.textTotalBillAmount.setText("");
                    holder.textBalanceAmount.setText("");
                }

                // The text "null" and an empty string both count as no invoice number, so sr is
                // shown instead.
                if (post.invoiceNumber.equals("null") || post.invoiceNumber.equals("")) {
                    holder.textBillNumber.setText(Utils.capitalizeFirstLetter(post.sr));
                } else {
                    holder.textBillNumber.setText(Utils.capitalizeFirstLetter(post.invoiceNumber));
                }

                // The created date goes to textCreatedDate, the due date to textBillDate and the
                // bill date to textInvoiceDate. ReceiptAdapter fills these same views differently.
                holder.textCreatedDate.setText(post.cDt);

                holder.textBillDate.setText(post.dueDate);

                holder.textInvoiceDate.setText(post.billDate);

                // Codes 0 and 3 share one label, as do 1 and 5. Any code not listed, such as 6,
                // sets no text.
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

                // Codes 0 and 1 both read "Due", and codes 5 to 8 name a payment method rather
                // than a state. Code 9 and any unlisted code set no text.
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

                // A non-empty result from Utils.getTimeDIff is wrapped, so a result X shows as "(X
                // ago)". An empty result is shown as is, which clears the view.
                if (!Utils.getTimeDIff(post.DifferenceTimecTd).equals("")) {
                    holder.textDays.setText("(" + Utils.getTimeDIff(post.DifferenceTimecTd) + " ago)");
                } else {
                    holder.textDays.setText(Utils.getTimeDIff(post.DifferenceTimecTd));
                }

                // Set on every bind, so all rows get the same dark green.
                holder.textCreatedDate.setTextColor(Color.parseColor("#006400"));
            }

        } catch (Exception e) {
            // Any failure in binding is only logged. Views set before the failure keep their new
            // values, and the rest keep the values they had before.
            Log.d("inOnBind", "check42");
        }
    }

    /**
     * Appends to the shared list, so the caller's list changes too, and notifies only the new last
     * position.
     */
    public void addItem(final Post data) {
        list.add(data);
        notifyItemInserted(list.size() - 1);
    }

    /**
     * After a removal, later items shift down by one, so the range from position onward is marked
     * changed and rebinds. For example, removing index 2 of 6 marks 5 items from index 2.
     */
    public void removeItem(final int position) {
        list.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, list.size());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

}
