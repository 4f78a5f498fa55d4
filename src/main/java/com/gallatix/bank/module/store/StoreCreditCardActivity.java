/*
 * Shows a credit card list kept only in memory and seeded with two sample cards. The adapter wraps
 * the same list object that later adds and removals change, and each change is followed by
 * notifyDataSetChanged. The title-bar add icon and a tap on a row both open the add screen. A long
 * press asks for confirmation and then removes that row. Nothing here reads a result back from the
 * add screen.
 */
package com.gallatix.bank.module.store;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.CreditCardTestBean;
import com.gallatix.bank.widget.adapter.BankCardAdapter;
import com.gallatix.bank.widget.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 *信用卡列表
 */

public class StoreCreditCardActivity extends TitleBarActivity {
    //信用卡列表
    private ListView listView;
    //信用卡组
    private List<CreditCardTestBean> cards;
    //信用卡列表适配器
    private BankCardAdapter adapter;

    /**
     * Kept in a field so the row-click handler can tell whether a delete confirmation is on
     * screen.
     */
    private ConfirmDialog dialog;//提示对话框
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE,View.VISIBLE,View.VISIBLE);
        mTitleBar.setTitleText(R.string.module_page_wallet_credit_card);
        // The add icon opens the add screen directly, without expecting a result.
        mTitleBar.setRightIconRes(R.drawable.add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity( new Intent(StoreCreditCardActivity.this
                ,StoreCreditCardAddActivity.class ) );
            }
        });
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_store_credit_card);
        listView=(ListView) findViewById( R.id.lv_module_store_credit_card );
        // The list exists before the adapter is built, and the adapter holds this same list, so
        // later changes to cards show up after a notify.
        cards=new ArrayList<>(  );
        adapter=new BankCardAdapter( this,cards );
        listView.setAdapter( adapter );
        loadCards();
    }

    /**
     *加载信用卡列表
     */
    private void loadCards() {
        //构建测试数据
        cards.add( new CreditCardTestBean( R.drawable.bank_default,"招商银行","王*华","12164*5464" ) );
        // Both entries are identical, so the list starts with two rows.
        cards.add( new CreditCardTestBean( R.drawable.bank_default,"招商银行","王*华","12164*5464" ) );
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void registerEvents() {
        //注册事件
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While the delete dialog is showing, a tap does not open the add screen.
                if (dialog == null || !dialog.isShowing())
                    startActivity( new Intent( StoreCreditCardActivity.this,StoreCreditCardAddActivity.class ) );
            }
        } );
        listView.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // A new dialog is built on each long press, with the pressed position captured for
                // the delete.
                dialog=new ConfirmDialog( StoreCreditCardActivity.this,"提示","是否删除","取消","确定" ) {
                    @Override
                    public void rightBtDo() {
                        //删除这一项
                        cards.remove( position );
                        // Without this refresh, the removed row would stay on screen.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void leftBtDo() {

                    }
                };
                dialog.show();
                // Returning false leaves the long press unconsumed, so the list can also deliver a
                // normal click when the finger lifts; the isShowing check in the click handler
                // stops that click from opening the add screen.
                return false;
            }
        } );
    }
}
