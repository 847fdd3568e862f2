/*
 * Builds smoking reports from database counts. groupEventsByRange cuts a time span into
 * consecutive buckets and asks the database manager for each bucket's cigarette count. The other
 * two methods read the last smoke time and the total for the program's first week.
 */
package com.jalrovex.lib.report;

import android.content.Context;
import android.text.format.DateUtils;

import com.jalrovex.lib.DatabaseManager;
import com.jalrovex.lib.StopSmokingApplication;

import java.util.ArrayList;
import java.util.List;

public class ReportManager {
	private DatabaseManager dbManager;
	private Context context;
	public ReportManager(Context ctx, DatabaseManager dbm){
		this.dbManager = dbm;
		this.context = ctx;
	}
	
	public List<ReportItem> groupEventsByRange( long reportPeriod, long startTs, long endTs){
		// A zero period would never advance current, so the loop below could not end.
		if( reportPeriod == 0){
			throw new IllegalArgumentException("Report period cannot be null");
		}
		List<ReportItem> result = new ArrayList<ReportItem>();
		long current = startTs;
		
		while( current < endTs ){
			long startRange = current;
			// The last bucket is clipped to endTs. For example, start 0, end 25 and period 10 give
			// buckets [0,10), [10,20) and [20,25). The result is an empty list when startTs is not
			// below endTs.
			long endRange = Math.min(current + reportPeriod, endTs);
			ReportItem item = new ReportItem(startRange, endRange);
			item.setCount( dbManager.getSmokedCigarsForPeriod(item.getStartRange(), item.getEndRange()) );
			result.add(item);
			current = endRange;
		}
		
		return result;
	}
	
	public long getLastSmokedTime(){
		return dbManager.getLastSmokeTime();
	}
	
	public Integer getFirstWeekCigarsCount(long now){
		long startProgramTs = StopSmokingApplication.getInstance().getPreferencesHelper().getProgramTimeStart();
		// Returns null until more than a full week has passed since the program start, so callers
		// must handle null.
		if( now - startProgramTs > DateUtils.WEEK_IN_MILLIS ){
			
			return StopSmokingApplication.getInstance().getDatabaseManager().getSmokedCigarsForPeriod(startProgramTs, startProgramTs + DateUtils.WEEK_IN_MILLIS);
		} else {
			return null;
		}	
	}
	
}
