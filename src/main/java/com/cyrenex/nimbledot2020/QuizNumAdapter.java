/*
 * Shows a grid of 49 number cells, labelled 1 to 49, whose selection mirrors the cart held by an
 * OrderNumAdapter. Binding marks a cell selected when its number appears among the cart's order
 * items. A tap flips the cell's selection, adds or removes an order for that number in the cart,
 * and then reports the position to the OnOrderListener. The number placed in each order is read
 * back from the cell's own text.
 */
package com.cyrenex.nimbledot2020;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class QuizNumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Fixed at 49 slots; the constructor fills slot i with i + 1, so position 0 shows 1 and
     * position 48 shows 49, and getItemCount follows this length.
     */
    private Integer[] nums = new Integer[49];
    private Context mContext;
    private OrderNumAdapter mOrderNumAdapter;
    private OnOrderListener mListener;

    public QuizNumAdapter(Context context)
    {
        mContext = context;
        for(int i = 0; i < nums.length; i++)
        {
            nums[i] = i + 1;
        }
    }

    /**
     * Call this before the grid is laid out and setOnOrderListener before the first tap, because
     * binding and the click handler use them without a null check.
     */
    public void bindOrderAdapter(OrderNumAdapter adapter)
    {
        mOrderNumAdapter = adapter;
    }

    @Override
    public int getItemCount()
    {
        return nums.length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int itemPosition)
    {
        if(holder instanceof NumViewHolder)
        {
            final NumViewHolder numHolder = (NumViewHolder) holder;
            numHolder.numText.setText(String.valueOf(nums[itemPosition]));
            // A recycled cell takes the state of its own number: selected while it is in the cart.
            numHolder.numText.setSelected(false);
            // Scans every cart entry, so a number that is in the cart leaves the cell selected
            // after the reset above.
            for(QuizOrderBean order : mOrderNumAdapter.getOrderItems())
            {
                if(order.getNumber() == nums[itemPosition])
                {
                    numHolder.numText.setSelected(true);
                }
            }
            numHolder.numText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    //点击第一次被选中
                    numHolder.numText.setSelected(!numHolder.numText.isSelected());
                    // The state after the flip picks the branch: true means the number was just
                    // picked, false means a second tap removed it.
                    if(numHolder.numText.isSelected())
                    {
                        // The order's number is parsed back from the displayed text, so a cell
                        // showing "7" adds an order for 7; the cart changes before the listener
                        // runs, so the listener's total sees the new cart.
                        mOrderNumAdapter.addOrder(new QuizOrderBean(Integer.parseInt(String.valueOf(numHolder.numText.getText()))));
                        //指定位置增加号码
                        mListener.onNumberAdded(itemPosition);
                    }
                    //如果是再次点击。取消选择
                    else
                    {
                        // Removal builds a fresh bean for the same number, and removeOrder decides
                        // which cart entry it drops.
                        mOrderNumAdapter.removeOrder(new QuizOrderBean(Integer.parseInt(String.valueOf(numHolder.numText.getText()))));
                        mListener.onNumberRemoved(itemPosition);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_number_item, parent, false);
        return new NumViewHolder(itemView);
    }

    /**
     * The constructor casts the inflated item's root view directly, so the item layout's root must
     * itself be a TextView.
     */
    class NumViewHolder extends RecyclerView.ViewHolder
    {

        TextView numText;
        public NumViewHolder(@NonNull View itemView)
        {
            super(itemView);
            numText = (TextView) itemView;
        }
    }

    //对外暴露的借口
    public void setOnOrderListener(OnOrderListener listener)
    {
        mListener = listener;
    }
    //定义接口
    public interface OnOrderListener
    {
        //选择了指定号码
        void onNumberAdded(int position);
        //移除了指定号码
        void onNumberRemoved(int position);
    }
}
