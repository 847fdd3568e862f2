package com.jalrovex.stopsmoking.report;

import android.content.Context;

import com.jalrovex.stopsmoking.DatabaseManager;
import com.jalrovex.stopsmoking.SmokeSemaforeUpdateService;
import com.jalrovex.stopsmoking.StopSmokingApplication;
import com.jalrovex.stopsmoking.time.TimeUtils;
import com.jalrovex.lib.report.ReportItem;

import java.util.ArrayList;
import java.util.List;

public class ReportManager{

  private DatabaseManager dbManager;
  private Context context;

  public ReportManager (Context context, DatabaseManager dbManager) {
    this.dbManager = dbManager;
    this.context = context;
  }

  /**
   * Group all events for current period by given period(i.e day, month, etc)
   * @param reportPeriod
   */
  public List<ReportItem> groupEventsByRange (long reportPeriod, long startTime, long endTime) {
    // A zero period would never advance startTime, and the loop would run forever. A negative
    // period would do the same.
    if(reportPeriod == 0) {
      throw new IllegalArgumentException("Report period cannot be null");
    }
    List<ReportItem> res = new ArrayList<ReportItem>();
    long reportIntervalEnd;
    // Buckets follow one another, each one period long, and the last may run past endTime.
    // Example: period 10 over 0 to 25 gives 0–10, 10–20 and 20–30. If startTime >= endTime the
    // list is empty.
    while(startTime < endTime) {
      reportIntervalEnd = startTime + reportPeriod;
      ReportItem current = new ReportItem(startTime, reportIntervalEnd, 0);
      current.setCount(dbManager.getSmokedCigarsForPeriod(current.getStartRange(), current.getEndRange()));
      res.add(current);
      startTime += reportPeriod;
    }

    return res;
  }

  /**
   * Gets timestamp of last cigar smoked
   */
  public long getLastSmokedTime () {
    return dbManager.getLastSmokeTime();
  }

  /**
   * Calculates how many cigars we've smoked during first week of quitting
   * @param currentTime
   * @return null if no more than a week passed from quitting time, otherwise count of cigars smoked during first week
   */
  public Integer getFirstWeekCigarsCount (long currentTime) {
    Integer res = null;
    long startTime = SmokeSemaforeUpdateService.getProgramTimeStart(context);
    //we need to perform calculations only in case of 1 week passed
    if(currentTime - startTime > TimeUtils.MILLISECS_PER_WEEK) {
      DatabaseManager dbManager = StopSmokingApplication.getInstance().getDatabaseManager();
      res = dbManager.getSmokedCigarsForPeriod(startTime, startTime + TimeUtils.MILLISECS_PER_WEEK);
    }
    return res;
  }
}
