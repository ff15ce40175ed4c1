/*
 * Paging bar that inflates four navigation buttons and a page label, keeps the current page index
 * against a total item count, and reports the current page to a RangeChanged listener. Each button
 * tag routes a click through onClick to one move method, and each move then calls
 * notifyRangeChanged, which recomputes the page count, redraws the label and may fire the
 * listener. Callers set the listener, page size and total count; the total and index setters
 * refresh at once.
 */
package com.melneria.prodog.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melneria.prodog.R;

public class PageView  extends RelativeLayout implements View.OnClickListener {

	private static final int FIRSTPAGE =  0;
	private static final int LASTPAGE =  1;
	private static final int PREPAGE = 2;
	private static final int NEXTPAGE = 3;
	
	private Button mBtnFirstPage;
	private Button mBtnLastPage;
	private Button mBtnPrePage;
	private Button mBtnNextPage;
	private TextView mTvPageNo;
	
	/**
	 * prePage only moves while this is 0; no shown code changes it.
	 */
	private int selectIndex = 0;
	
	private RangeChanged rangeChanged;
	
	private int pageSize = 30;     //每页多少条
	private int currentPageIndex = 0;    //当前第N页
	private int totalPageSize = 0;   //总页码数
	private int totalDataSize;

	/**
	 * 构造 
	 * 
	 * @param context
	 * @param attrs
	 */
	public PageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_pager, this);
		// In the layout editor the buttons are not looked up and no event fires.
		if(!isInEditMode()){
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			setLayoutParams(layoutParams);
			initViews();
			// The listener is still null inside the constructor, so this only draws the label.
			initDatas();
		}
	}
	
	public void setRangeChanged(RangeChanged rangeChanged) {
		this.rangeChanged = rangeChanged;
	}

	private void initDatas() {
		notifyRangeChanged(true);
	}

	private void initViews() {
		mBtnFirstPage = (Button) findViewById(R.id.first_page);
		mBtnFirstPage.setTag(FIRSTPAGE);
		mBtnFirstPage.setOnClickListener(this);
		
		mBtnLastPage = (Button) findViewById(R.id.last_page);
		mBtnLastPage.setTag(LASTPAGE);
		mBtnLastPage.setOnClickListener(this);
		
		mBtnPrePage = (Button) findViewById(R.id.pre_item);
		mBtnPrePage.setTag(PREPAGE);
		mBtnPrePage.setOnClickListener(this);
		
		mBtnNextPage = (Button) findViewById(R.id.next_item);
		mBtnNextPage.setTag(NEXTPAGE);
		mBtnNextPage.setOnClickListener(this);
		
		mTvPageNo = (TextView) findViewById(R.id.pagenum);
	}

	@Override
	public void onClick(View v) {
		// Tags were set in initViews, so each button maps to one of the four constants.
		int flag = (Integer)v.getTag();
		switch (flag) {
		case FIRSTPAGE:
			headPage();
			break;
		case LASTPAGE:
			lastPage();
			break;
		case PREPAGE:
			prePage();
			break;
		case NEXTPAGE:
			nextPage();
			break;
		default:
			break;
		}
	}
	
	public void notifyRangeChanged(boolean fireEvent) {
		// Ceiling division: 61 items at 30 per page gives 3 pages; 0 items gives 0 pages and a
		// label of "1 / 0".
		totalPageSize = totalDataSize % pageSize == 0 ? totalDataSize / pageSize : (totalDataSize/ pageSize) + 1;
		mTvPageNo.setText(new StringBuilder().append(currentPageIndex + 1).append(" / ").append(totalPageSize).toString());
		if (fireEvent) {
			if (rangeChanged != null) {
				rangeChanged.onRangeChanged(getCurrentRange());
			}
		}
	}

	private void prePage() {
		if(selectIndex==0){
			if (currentPageIndex >= 0) {
				// On the first page the index stays 0, yet listeners are still notified.
				currentPageIndex = hasPrePage() ? currentPageIndex - 1 : 0;
			}
			notifyRangeChanged(true);
		}
	}

	private void nextPage() {
		if (currentPageIndex <= totalPageSize) {
			// On the last page the index stays at totalPageSize - 1 (0 when there are no pages),
			// and listeners are still notified.
			currentPageIndex = hasNextPage() ? currentPageIndex + 1 : Math.max(totalPageSize - 1, 0);
		}
		notifyRangeChanged(true);
	}
	
	private void lastPage() {
		// With no pages the last index is clamped to 0; listeners fire only if the index actually
		// moves.
		int lastPageIndex = Math.max(totalPageSize - 1, 0);
		if (currentPageIndex != lastPageIndex) {
			currentPageIndex = lastPageIndex;
			notifyRangeChanged(true);
		}
	}
	
	private void headPage() {
		if (currentPageIndex != 0) {
			currentPageIndex = 0;
			notifyRangeChanged(true);
		}
	}

	public boolean hasNextPage() {
		return currentPageIndex < totalPageSize - 1;
	}
	
	public boolean hasPrePage() {
		return currentPageIndex > 0;
	}

	
	/**
	 * The current index is not clamped here, so shrinking the total can leave it past the last
	 * page.
	 */
	public void setTotalDataSize(int totalDataSize, boolean fireEvent) {
		this.totalDataSize = totalDataSize;
		notifyRangeChanged(fireEvent);
	}
	
	public void setCurrentPageIndex(int currentPageIndex, boolean fireEvent) {
		this.currentPageIndex = currentPageIndex;
		notifyRangeChanged(fireEvent);
	}
	
	/**
	 * No refresh here; the new size counts from the next notifyRangeChanged call.
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
	public Range  getCurrentRange(){
		// Start is the page index, not an item offset: the third page at size 30 gives start 2,
		// length 30.
		Range range = new Range();
		range.setStart(currentPageIndex);
		range.setLength(pageSize);
		return range;
	}
	
}
