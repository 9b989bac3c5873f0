/*
 * Keeps an in-memory basket of quiz orders, each a number with a quantity and a total cost, and
 * shows one row per entry. Rows let the user remove an entry or step its quantity between 1 and
 * 999, with the cost kept at ten per unit; holding a step button repeats it through
 * QuantityTouchListener. Each change is reported to the OnOrderListener so the caller can react.
 */
package com.cyrenex.nimbledot2020;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class OrderNumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<QuizOrderBean> mOrderItems;
    private long mPressDownTime;
    private OnOrderListener mListener;

    public OrderNumAdapter(Context context) {
        mContext = context;
        mOrderItems = new ArrayList<>();
    }

    /**
     * Appends without looking for an existing entry with the same number, then rebinds every row.
     */
    public void addOrder(QuizOrderBean order) {
        mOrderItems.add(order);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mOrderItems.size();
    }

    /**
     * Returns the adapter's own list, so changes made through it change what the rows bind to.
     */
    public List<QuizOrderBean> getOrderItems() {
        return mOrderItems;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof QuizNumViewHolder) {
            ((QuizNumViewHolder) holder).setData(mOrderItems.get(position), position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_quiz_order_item,
                parent, false);

        return new QuizNumViewHolder(itemView);
    }


    /**
     * Looks entries up by getNumber(), not by object, and removes only the first match; an unknown
     * number leaves the list unchanged.
     */
    public void removeOrder(QuizOrderBean bean) {
        for (int i = 0; i < mOrderItems.size(); i++) {
            if (mOrderItems.get(i).getNumber() == bean.getNumber()) {
                mOrderItems.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void setOnOrderListener(OnOrderListener listener) {
        mListener = listener;
    }

    public interface OnOrderListener {
        void onIncreQuantity(int position);

        void onDecreQuantity(int position);

        void onOrderRemoved(int position);
    }

    class QuizNumViewHolder extends RecyclerView.ViewHolder {
        ImageView removeView;
        TextView numberText;
        TextView costText;
        TextView quantityText;
        ImageView decrementView;
        ImageView incrementView;

        public QuizNumViewHolder(@NonNull View itemView) {
            super(itemView);
            removeView = itemView.findViewById(R.id.remove);
            numberText = itemView.findViewById(R.id.number);
            costText = itemView.findViewById(R.id.quantity_coins);
            quantityText = itemView.findViewById(R.id.quantity);
            decrementView = itemView.findViewById(R.id.decrement);
            incrementView = itemView.findViewById(R.id.increment);


        }

        @SuppressLint("ClickableViewAccessibility")
        public void setData(final QuizOrderBean bean, final int position) {
            numberText.setText(String.valueOf(bean.getNumber()));
            // The quantity_num string resource is a format string filled with the total cost and
            // parsed as HTML.
            costText.setText(Html.fromHtml(String.format(mContext.getString(R.string.quantity_num), bean.getTotalCost())));
            quantityText.setText(String.valueOf(bean.getQuantity()));

            removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeOrder(bean);
                    if (mListener != null) {
                        // The listener receives the entry's number minus one, not its row
                        // position: removing number 5 reports 4.
                        mListener.onOrderRemoved(bean.getNumber() - 1);
                    }

                }
            });

            decrementView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the quantity from the list at the position captured when the row was
                    // bound. At 1 nothing changes; from 3 it drops to 2 and the total cost becomes
                    // 2 * 10 = 20.
                    int quantity = mOrderItems.get(position).getQuantity();
                    if (quantity > 1) {
                        quantity--;
                        mOrderItems.get(position).setQuantity(quantity);
                        mOrderItems.get(position).setTotalCost(quantity * 10);
                        quantityText.setText(String.valueOf(quantity));
                        costText.setText(Html.fromHtml(String.format(mContext.getString(R.string.quantity_num), mOrderItems.get(position).getTotalCost())));
                        mListener.onDecreQuantity(position);
                    }
                }
            });

            // The touch listener returns false on press, so a normal tap still reaches the click
            // listener above; the repeat it starts calls performClick, which runs the same click
            // code every 50 ms.
            decrementView.setOnTouchListener(new QuantityTouchListener() {
                @Override
                void onRepeat() {
                    decrementView.performClick();
                }
            });

            incrementView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the quantity back from the text shown in the row; the cap is 999, so
                    // 998 steps to 999 and 999 stays. The cost is again ten per unit, 999 giving
                    // 9990.
                    int quantity = Integer.parseInt(String.valueOf(quantityText.getText()));
                    if (quantity < 999) {
                        quantity++;
                        mOrderItems.get(position).setQuantity(quantity);
                        mOrderItems.get(position).setTotalCost(quantity * 10);
                        quantityText.setText(String.valueOf(quantity));
                        costText.setText(Html.fromHtml(String.format(mContext.getString(R.string.quantity_num), mOrderItems.get(position).getTotalCost())));
                        mListener.onIncreQuantity(position);
                    }
                }
            });
            incrementView.setOnTouchListener(new QuantityTouchListener() {
                @Override
                void onRepeat() {
                    incrementView.performClick();
                }
            });

        }
    }
}
