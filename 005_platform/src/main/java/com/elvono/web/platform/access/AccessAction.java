/*
 * Serves the access-statistics pages: it records single visits and turns stored visit data into
 * request attributes and chart-ready text. Each public handler takes the session, request and
 * response, reads its inputs from request parameters or attributes, runs named statements through
 * the PersistenceFactory actions, and publishes results with request.setAttribute. Database and
 * date-parse errors are logged and reported through PlatformTools.setCookieMessage instead of
 * being thrown, so a failed step ends the handler early and leaves the attributes after it unset.
 * The three analysis handlers share one date-range scheme built from the local-midnight helpers
 * and the dayTime field. countPvPercent writes percentage entries into query rows before those
 * rows are exposed, and the two static helpers build HTML select elements with escaped text.
 */
package com.elvono.web.platform.access;

import com.elvono.persistence2.sql.PersistenceFactory;
import com.elvono.persistence2.sql.define.IMapAction;
import com.elvono.persistence2.sql.define.IOrmAction;
import com.elvono.persistence2.sql.define.IPojoAction;
import com.elvono.persistence2.sql.define.ISingleValueAction;
import com.elvono.persistence2.sql.define.IVoidAction;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;
import com.elvono.web.platform.ParameterEnum;
import com.elvono.web.platform.basic.BasicAction;
import com.elvono.web.platform.i18n.LocaleToolkit;
import com.elvono.web.platform.pages.Condition;
import com.elvono.web.platform.pages.Pages;
import com.elvono.web.platform.sys.CoreException;
import com.elvono.web.platform.sys.PlatformTools;
import com.elvono.web.platform.sys.userdetail.UserDetailEnum;

import java.io.IOException;
import java.net.URI;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The only field is the day length set once in the constructor; every handler keeps its working
 * data in locals and request attributes.
 */
public class AccessAction extends BasicAction implements IAccess {
	/**
	 * One day in milliseconds (24 × 60 × 60 × 1000 = 86,400,000). Day offsets multiply it by an
	 * int count, which is widened to long, so the product cannot overflow for any int.
	 */
	private long dayTime = 0L;

	public AccessAction() {
		dayTime = 86400000L;
	}

	/**
	 * Persists the AccessInfo placed in the request under "AccessInfo". An object that fails
	 * validate(IAccess.INSERT) is logged and dropped. SQL errors are logged and not rethrown, so the caller
	 * never sees a failed insert.
	 */
	public void add(HttpSession session, HttpServletRequest request, HttpServletResponse response) throws CoreException {
		try {
			AccessInfo info = (AccessInfo) request.getAttribute(BEAN_NAME);
			// Validation runs in the INSERT mode of IAccess, so a rejected object leaves no row
			// and only an error log entry.
			if (!info.validate(IAccess.INSERT)){
				logger.error("AccessInfo object has wrong fields.Please check it("+info+")",null);
				return;
			}
			IOrmAction action = PersistenceFactory.getInstance().getOrmAction();
			action.insert(info);
			logger.info("AccessInfo id for save : " + info.getId(), null);
		} catch (ExecuteSQLException e) {
			logger.error("AccessAction:add", e);
		}
	}

	/**
	 * Copies request parameters into a map through the inherited parameter2map, with the statement
	 * name as selector, then runs that statement for no result. A SQL failure is only logged;
	 * unlike the analysis handlers, no cookie message is set.
	 */
	public void setLeaveTime(HttpSession session, HttpServletRequest request, HttpServletResponse response) throws CoreException {
		try {
			Map<String, Object> map = parameter2map(DAO_SET_LEAVE_TIME, request);
			IVoidAction action = PersistenceFactory.getInstance().getVoidAction();
			action.voidAction(DAO_SET_LEAVE_TIME, map);
		} catch (ExecuteSQLException e) {
			logger.error("AccessAction:setLeaveTime", e);
		}
	}

	/**
	 * Builds the traffic-source report: totals and per-row details for the three source kinds
	 * (links, search engines, direct), plus an EchartBean whose series plot views over time. The
	 * steps run in a fixed order, and a failure in any query sets a cookie message and returns
	 * before any request attribute is written.
	 */
	public void sourceAnalysis(HttpSession session, HttpServletRequest request, HttpServletResponse response) throws CoreException {

		String strDateType = request.getParameter(PARAM_SOURCE_DATE_TYPE);
		// The parsed number is used both as a TODAY/YESTERDAY marker and, for other values, as a
		// count of days back from today.
		int dateType = PlatformTools.toInt(strDateType);
		long sTime;
		long eTime;
		try {
			// TODAY and YESTERDAY select a single day shifted by dateType days from today. Any
			// other value gives a span ending at the end of today. For an input of 7, the start is
			// local midnight seven days before today.
			if (dateType == TODAY || dateType == YESTERDAY) {
				sTime = getDayStartTime(dateType);
				eTime = getDayEndTime(dateType);
			} else {
				sTime = getDaysIntervalStartTime(dateType);
				eTime = getDaysIntervalEndTime(dateType);
			}
		} catch (ParseException e) {
			logger.error("Can not get the time of day.", e);
			PlatformTools.setCookieMessage(response, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_1"));
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(SOURCE_START_TIME, sTime);
		map.put(SOURCE_END_TIME, eTime);

		IMapAction action = PersistenceFactory.getInstance().getMapAction();
		List<Map<String, Object>> list = null;
		try {
			// Types below 1 are charted per hour and all others per day; an input of 7 reads its
			// rows from the by-days statement.
			if (dateType < 1) {
				list = action.mapListAction(DAO_FIND_SOURCE_BY_HOURS, map);
			} else {
				list = action.mapListAction(DAO_FIND_SOURCE_BY_DAYS, map);
			}
		} catch (ExecuteSQLException e) {
			logger.error("AccessAction:sourceAnalysis", e);
			PlatformTools.setCookieMessage(response, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_1"));
			return;
		}
		int linksPv = 0;
		int totalPv = 0;
		int enginesPv = 0;
		int directsPv = 0;

		Map<String, Object> linksMap = new HashMap<String, Object>();
		List<Map<String, Object>> links = null;
		List<Map<String, Object>> engines;
		try {
			links = action.mapListAction(DAO_FIND_SOURCE_DOMAIN, map);
			// countPvPercent returns null for an empty result, so the empty map put in its place
			// lets the reads below yield 0.
			linksMap = countPvPercent(links);
			if (PlatformTools.isNull(linksMap)) {
				linksMap = new HashMap<String, Object>();
			}
			// A non-empty list contributes at least 1 here, because countPvPercent raises a zero
			// PV total to 1.
			linksPv = obj2Int(linksMap.get(PV));
			engines = null;
		} catch (ExecuteSQLException e) {
			logger.error("AccessAction:sourceAnalysis", e);
			PlatformTools.setCookieMessage(response, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_1"));
			return;
		}
		Map<String, Object> enginesMap;
		List<Map<String, Object>> directs;
		try {
			engines = action.mapListAction(DAO_FIND_SOURCE_SEARCH_ENGINE, map);
			enginesMap = countPvPercent(engines);
			if (PlatformTools.isNull(enginesMap)) {
				enginesMap = new HashMap<String, Object>();
			}
			// Same zero default as obj2Int; the cast assumes the stored PV is an Integer, which
			// countPvPercent guarantees.
			enginesPv = PlatformTools.isNull(enginesMap.get(PV)) ? 0 : (Integer) enginesMap.get(PV);
			directs = null;
		} catch (ExecuteSQLException e) {
			logger.error("AccessAction:sourceAnalysis", e);
			PlatformTools.setCookieMessage(response, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_1"));
			return;
		}
		Map<String, Object> directsMap;

		try {
			directs = action.mapListAction(DAO_FIND_SOURCE_DIRECT, map);
			directsMap = countPvPercent(directs);
			if (PlatformTools.isNull(directsMap)) {
				directsMap = new HashMap<String, Object>();
			}
			directsPv = PlatformTools.isNull(directsMap.get(PV)) ? 0 : (Integer) directsMap.get(PV);
		} catch (ExecuteSQLException e) {
			logger.error("AccessAction:sourceAnalysis", e);
			PlatformTools.setCookieMessage(response, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_1"));
			return;
		}
		Map<String, Object> totalMap = new HashMap<String, Object>();
		// totalMap shows 1 instead of 0 so a page dividing by it has a non-zero divisor. tpv below
		// keeps the real sum.
		totalPv = linksPv + enginesPv + directsPv;
		totalMap.put(PV, totalPv == 0 ? 1 : totalPv);

		double tpv = totalPv;

		// Each share is that kind's views over the sum of all three. For 30, 15 and 5 views the
		// shares are 0.6, 0.3 and 0.1.
		linksMap.put(PV_PERCENT, PlatformTools.double2PercentString2(linksPv / tpv));

		enginesMap.put(PV_PERCENT, PlatformTools.double2PercentString2(enginesPv / tpv));

		directsMap.put(PV_PERCENT, PlatformTools.double2PercentString2(directsPv / tpv));

		int totalOnlyOnePv = obj2Int(linksMap.get(ONLY_ONE_PV)) + obj2Int(enginesMap.get(ONLY_ONE_PV))
				+ obj2Int(directsMap.get(ONLY_ONE_PV));
		// The single-page-view share is the summed ONLY_ONE_PV counts over all views, or 0 when
		// there were no views.
		double topv = tpv == 0.0D ? 0.0D : totalOnlyOnePv / tpv;
		totalMap.put(ONLY_ONE_PV_PERCENT, PlatformTools.double2PercentString2(topv));

		// Averages the three per-kind mean stay times with equal weight. A kind with no rows still
		// counts as 0, so one kind averaging 90 alone gives 30.
		double totalStayTime = (obj2Double(linksMap.get(STAY_TIME)) + obj2Double(enginesMap.get(STAY_TIME)) + obj2Double(
				directsMap.get(STAY_TIME)))
				/ 3.0D;
		totalMap.put(STAY_TIME, PlatformTools.double2String(totalStayTime));
		ISingleValueAction sAction = PersistenceFactory.getInstance().getSingleValueAction();

		try {
			// Distinct visitors come from their own statement, not from the per-kind UV sums, so a
			// visitor seen through several sources is not counted twice by this query.
			int totalUv = sAction.intAction(DAO_FIND_SOURCE_TOTAL_UV, map);
			totalMap.put(UV, totalUv);
		} catch (ExecuteSQLException e) {
			logger.error("AccessAction:sourceAnalysis", e);
			PlatformTools.setCookieMessage(response, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_1"));
			return;
		}
		EchartBean eb = new EchartBean();
		eb.setTitleText(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_31"));

		// The x-axis holds 24 hour labels for a single day and one MM-dd label per day for the 7-
		// and 30-day spans. Other types leave subtitle and axis unset.
		if (dateType == TODAY) {
			eb.setTitleSubtext(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_2"));
			eb.setxAxisData(getXAxisData(1));
		} else if (dateType == YESTERDAY) {
			eb.setTitleSubtext(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_3"));
			eb.setxAxisData(getXAxisData(1));
		} else if (dateType == LAST_7_DAYS) {
			eb.setTitleSubtext(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_4"));
			eb.setxAxisData(getXAxisData(7));
		} else if (dateType == LAST_30_DAYS) {
			eb.setTitleSubtext(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_5"));
			eb.setxAxisData(getXAxisData(30));
		}
		eb.setyAxisFormatter("{value} " + LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_6"));

		// The legend is a JavaScript array literal of the three localized names, in the same order
		// as the series built below.
		eb.setLegendData(new StringBuilder().append("['").append(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_7")).append("',").append("'")
				.append(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_8")).append("',").append("'")
				.append(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_9")).append("']").toString());

		// With no time-series rows, three all-zero series keep the chart drawable, in the same
		// legend order.
		if ((list != null) && (!list.isEmpty())) {
			try {
				eb.setSeries(list2EchartSeries(request, dateType, list));
			} catch (ParseException e) {
				logger.error("AccessAction:sourceAnalysis", e);
				PlatformTools.setCookieMessage(response, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_1"));
				return;
			}
		} else {
			List<EchartSeries> l = new ArrayList<EchartSeries>();
			l.add(getDefaultEchartSeries(dateType, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_7")));
			l.add(getDefaultEchartSeries(dateType, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_8")));
			l.add(getDefaultEchartSeries(dateType, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_9")));
			eb.setSeries(l);
		}
		request.setAttribute(ATTR_ECHART_BEAN, eb);

		request.setAttribute(ATTR_TOTAL_DATA, totalMap);
		request.setAttribute(ATTR_LINKS_DATA, linksMap);
		request.setAttribute(ATTR_ENGINES_DATA, enginesMap);
		request.setAttribute(ATTR_DIRECTS_DATA, directsMap);

		// The detail lists are the query rows with PV_PERCENT and ONLY_ONE_PV_PERCENT entries
		// already added by countPvPercent. engines and directs are set only on success, so they
		// are never null here.
		request.setAttribute(ATTR_LINKS_DETAIL, links);
		request.setAttribute(ATTR_ENGINES_DETAIL, engines);
		request.setAttribute(ATTR_DIRECTS_DETAIL, directs);
	}

	/**
	 * Formats the ratio of PV to ONLY_ONE_PV read from map. A null map returns the literal
	 * "0.00%", and a zero ONLY_ONE_PV yields 0 instead of dividing.
	 */
	protected String getOnlyOnePvPercent(Map<String, Object> map) {
		if (map == null) {
			return "0.00%";
		}
		int pv = obj2Int(map.get(PV));
		int opv = obj2Int(map.get(ONLY_ONE_PV));
		double opvp = opv == 0 ? 0.0D : pv / opv;
		return PlatformTools.double2PercentString2(opvp);
	}

	/**
	 * Splits the time-series rows by SOURCE_TYPE into links, engines and directs, then builds one
	 * series per kind. The hour layout is used for one-day types and the day layout for the 7- and
	 * 30-day types. Any other type returns an empty list.
	 */
	private List<EchartSeries> list2EchartSeries(HttpServletRequest request, int dateType, List<Map<String, Object>> list) throws ParseException {
		List<EchartSeries> esList = new ArrayList<EchartSeries>();

		if ((list == null) || (list.isEmpty())) {
			return esList;
		}

		String[] key = new String[3];
		Integer[] type = new Integer[3];
		key[0] = LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_7");
		type[0] = 0;
		key[1] = LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_8");
		type[1] = 1;
		key[2] = LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_9");
		type[2] = 2;

		Map<String, Object> map = null;
		List<Map<String, Object>> links = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> engines = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> directs = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < list.size(); i++) {
			map = list.get(i);

			// Integer.equals matches only an Integer of equal value, so a SOURCE_TYPE stored as
			// Long or String lands in no group and is dropped.
			if (type[0].equals(map.get(SOURCE_TYPE)))
				links.add(map);
			else if (type[1].equals(map.get(SOURCE_TYPE)))
				engines.add(map);
			else if (type[2].equals(map.get(SOURCE_TYPE))) {
				directs.add(map);
			}
		}

		if ((dateType == TODAY) || (dateType == YESTERDAY))
		{
			esList.add(getHoursEchartSeries(links, key[0]));
			esList.add(getHoursEchartSeries(engines, key[1]));
			esList.add(getHoursEchartSeries(directs, key[2]));
		}else if (dateType == LAST_7_DAYS) {
			esList.add(getDaysEchartSeries(links, key[0], 7));
			esList.add(getDaysEchartSeries(engines, key[1], 7));
			esList.add(getDaysEchartSeries(directs, key[2], 7));
		} else if (dateType == LAST_30_DAYS) {
			esList.add(getDaysEchartSeries(links, key[0], 30));
			esList.add(getDaysEchartSeries(engines, key[1], 30));
			esList.add(getDaysEchartSeries(directs, key[2], 30));
		}

		return esList;
	}

	/**
	 * Produces a JavaScript array of daily counts, oldest day first, with one entry per day. For
	 * days = 7, the first value is for six days before today and the last for today. A day with no
	 * row, or with a null or empty NUMBER, becomes 0.
	 */
	private EchartSeries getDaysEchartSeries(List<Map<String, Object>> l, String name, int days) throws ParseException {
		Object time = null;
		boolean existTime = false;
		Object number = null;
		Map<String, Object> map = null;
		String key = null;
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (int i = days - 1; i > -1; i--) {
			existTime = false;
			// The key is the yyyy-MM-dd date of local midnight i days back, and it must equal the
			// row's TIME value as a string for the row to match.
			key = PlatformTools.getFormatTime(getDaysIntervalStartTime(i), "yyyy-MM-dd");
			for (int j = 0; j < l.size(); j++) {
				map = l.get(j);
				time = map.get(TIME);
				// Only the first row with a given date is used; later duplicates are ignored.
				if (key.equals(time)) {
					number = map.get(NUMBER);
					if ((number == null) || ("".equals(number))) {
						sb.append("0");
					} else {
						// The cast requires NUMBER to be an Integer; another numeric type throws
						// ClassCastException.
						sb.append((Integer) number);
					}
					existTime = true;
					break;
				}
			}
			if (!existTime) {
				sb.append("0");
			}
			if (i > 0) {
				sb.append(",");
			}
		}
		sb.append("]");
		EchartSeries es = new EchartSeries();
		es.setName(name);
		es.setData(sb.toString());
		return es;
	}

	/**
	 * Produces a JavaScript array of hourly counts for hours 0 through 24, matching each row's
	 * TIME by its integer value. An hour with no row, or with a null or empty NUMBER, becomes 0.
	 * Only the first matching row per hour is used.
	 */
	private EchartSeries getHoursEchartSeries(List<Map<String, Object>> l, String name) {
		Object time = null;
		boolean existTime = false;
		Object number = null;
		Map<String, Object> map = null;
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (int i = 0; i < 25; i++) {
			for (int j = 0; j < l.size(); j++) {
				map = l.get(j);
				time = map.get(TIME);
				// Rows with a null or empty TIME are skipped. Any other TIME must parse as an
				// integer, or Integer.valueOf throws NumberFormatException.
				if ((time == null) || ("".equals(time)) || (i != Integer.valueOf(String.valueOf(time))))
					continue;
				number = map.get(NUMBER);
				if ((number == null) || ("".equals(number)))
					sb.append("0");
				else {
					sb.append((Integer) number);
				}
				existTime = true;
				break;
			}

			if (!existTime) {
				sb.append("0");
			}
			if (i < 24) {
				sb.append(",");
			}
			// Resetting the flag here prepares the next hour. Without it, one found hour would
			// suppress the 0 for every later empty hour.
			existTime = false;
		}
		sb.append("]");
		EchartSeries es = new EchartSeries();
		es.setName(name);
		es.setData(sb.toString());
		return es;
	}

	/**
	 * For a type matching none of the four branches, the series keeps no data.
	 */
	private EchartSeries getDefaultEchartSeries(int dateType, String name) {
		EchartSeries es = new EchartSeries();
		es.setName(name);
		if ((dateType == TODAY) || (dateType == YESTERDAY)) {
			es.setData(getDefaultSeriesData(1));
		} else if (dateType == LAST_7_DAYS) {
			es.setData(getDefaultSeriesData(7));
		} else if (dateType == LAST_30_DAYS) {
			es.setData(getDefaultSeriesData(30));
		}
		return es;
	}

	/**
	 * One day is the fixed 24-zero literal; otherwise days zeros are joined by commas, so 3 gives
	 * "[0,0,0]".
	 */
	private String getDefaultSeriesData(int days) {
		if (days == 1) {
			return "[0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0]";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (int i = 0; i < days; i++) {
			sb.append("0");
			if (i < days - 1) {
				sb.append(",");
			}
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Builds the x-axis labels as a JavaScript array of quoted strings. A value of 1 gives '0h' to
	 * '23h'; otherwise one MM-dd label per day.
	 */
	private String getXAxisData(int days) {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		if (days == 1) {
			for (int i = 0; i < 24; i++) {
				sb.append("'");
				sb.append(i).append("h");
				sb.append("'");

				if (i < 23)
					sb.append(",");
			}
		} else {
			// For days = 7, d is -6 and i runs from -6 to 0. That gives the labels six days ago
			// through today, each offset taken from the current instant.
			int d = -1 * days + 1;
			String day = null;
			String format = "MM-dd";
			long datetime = System.currentTimeMillis();

			for (int i = d; i < 1; i++) {
				day = getDate(format, datetime, i);
				sb.append("'");
				sb.append(day);
				sb.append("'");

				if (i < 0)
					sb.append(",");
			}
		}

		sb.append("]");
		return sb.toString();
	}

	/**
	 * Aggregates a list of per-row statistics into one totals map and writes two percentage
	 * entries into every input row. A null or empty list returns null, and callers replace that
	 * with an empty map. The rows are changed in place, so the caller's list carries the new
	 * entries.
	 */
	private Map<String, Object> countPvPercent(List<Map<String, Object>> list) {
		if ((list == null) || (list.isEmpty())) {
			return null;
		}
		Map<String, Object> totalMap = new HashMap<String, Object>();
		int pv = 0;
		int onlyOnePv = 0;

		int allOnlyOnePv = 0;
		int allpv = 0;
		int alluv = 0;
		int uv = 0;
		int ips = 0;
		int allIps = 0;
		int fpv = 0;
		int allfpv = 0;
		double stayTime = 0.0D;
		double allStayTime = 0.0D;
		int count = 0;

		// Each field is read through obj2Int or obj2Double, so a missing value counts as 0, but a
		// value of another type throws ClassCastException.
		for (Map<String, Object> map : list) {
			pv = obj2Int(map.get(PV));
			onlyOnePv = obj2Int(map.get(ONLY_ONE_PV));
			uv = obj2Int(map.get(UV));
			stayTime = obj2Double(map.get(STAY_TIME));
			ips = obj2Int(map.get(IP));
			fpv = obj2Int(map.get(FIRST_PV));

			allOnlyOnePv += onlyOnePv;
			allpv += pv;
			alluv += uv;
			allStayTime += stayTime;
			allIps += ips;
			allfpv += fpv;

			count++;

			// A row with no views is divided by 1, so its single-view share is 0 instead of
			// undefined.
			if (pv < 1) {
				pv = 1;
			}
			map.put(ONLY_ONE_PV_PERCENT, PlatformTools.double2PercentString((double) onlyOnePv / pv));
		}

		// Raising a zero total to 1 keeps the divisions below finite, and it also makes the stored
		// PV 1 for a non-empty list with no views.
		if (allpv < 1) {
			allpv = 1;
		}
		totalMap.put(PV, allpv);
		totalMap.put(UV, alluv);
		// Average stay time per row; count equals the list size, which is at least 1 here.
		totalMap.put(STAY_TIME, allStayTime / count);
		totalMap.put(ONLY_ONE_PV_PERCENT, PlatformTools.double2PercentString((double) allOnlyOnePv / allpv));
		totalMap.put(ONLY_ONE_PV, allOnlyOnePv);
		totalMap.put(IP, allIps);
		totalMap.put(FIRST_PV, allfpv);

		// The second pass needs the finished total. Rows with 3 and 1 views get shares of 0.75 and
		// 0.25.
		for (Map<String, Object> map : list) {
			pv = obj2Int(map.get(PV));
			map.put(PV_PERCENT, PlatformTools.double2PercentString((double) pv / allpv));
		}
		return totalMap;
	}

	/**
	 * Treats whatever PlatformTools.isNull accepts as 0; any other value must be an Integer.
	 */
	private Integer obj2Int(Object obj) {
		return PlatformTools.isNull(obj) ? 0 : (Integer) obj;
	}

	/**
	 * Treats whatever PlatformTools.isNull accepts as 0.0; any other value must be a Double.
	 */
	private Double obj2Double(Object obj) {
		return PlatformTools.isNull(obj) ? 0.0D : (Double) obj;
	}

	/**
	 * Returns the epoch milliseconds of the current day's local midnight in the JVM default time
	 * zone, by formatting today's date and parsing it back with a zero time.
	 */
	private long todayStartTime() throws ParseException {
		String model = "yyyy-MM-dd";
		SimpleDateFormat formater = new SimpleDateFormat(model);
		String date = formater.format(new Date(System.currentTimeMillis()));
		// DateFormat.parse(String) need not consume the whole text, so the trailing space after
		// the milliseconds is ignored.
		date = date + " 00:00:00.000 ";
		model = "yyyy-MM-dd HH:mm:ss.SSS";
		formater = new SimpleDateFormat(model);
		Date newDate = formater.parse(date);
		return newDate.getTime();
	}

	/**
	 * Same approach as todayStartTime, but parses the last millisecond of the current local day.
	 */
	private long todayEndTime() throws ParseException {
		String model = "yyyy-MM-dd";
		SimpleDateFormat formater = new SimpleDateFormat(model);
		String date = formater.format(new Date(System.currentTimeMillis()));
		date = date + " 23:59:59.999 ";
		model = "yyyy-MM-dd HH:mm:ss.SSS";
		formater = new SimpleDateFormat(model);
		Date newDate = formater.parse(date);
		return newDate.getTime();
	}

	/**
	 * Formats the instant that lies days whole days away from datetime; a null or empty format
	 * falls back to yyyy-MM-dd, and a negative days value moves back in time.
	 */
	private String getDate(String format, long datetime, int days) {
		format = PlatformTools.isNull(format) ? "yyyy-MM-dd" : format;
		SimpleDateFormat formater = new SimpleDateFormat(format);
		long newDatetime = datetime + days * this.dayTime;
		return formater.format(new Date(newDatetime));
	}

	/**
	 * Shifts today's midnight forward by days days; -1 gives yesterday's midnight.
	 */
	private long getDayStartTime(int days) throws ParseException {
		long todayStartTime = todayStartTime();
		return todayStartTime + days * this.dayTime;
	}

	private long getDayEndTime(int days) throws ParseException {
		long todayEndTime = todayEndTime();
		return todayEndTime + days * this.dayTime;
	}

	/**
	 * Moves back from today's midnight, so the span begins days days before today. An input of 7
	 * covers the last seven days plus today.
	 */
	private long getDaysIntervalStartTime(int days) throws ParseException {
		long todayStartTime = todayStartTime();
		return todayStartTime - days * this.dayTime;
	}

	// An interval of days always ends at the end of today.
	private long getDaysIntervalEndTime(int days) throws ParseException {
		long todayEndTime = todayEndTime();
		return todayEndTime;
	}

	/**
	 * Builds per-resource statistics for the chosen date range. It publishes the detail rows, with
	 * percentages added, and a totals map whose UV and IP come from a separate totals query.
	 */
	public void targetAnalysis(HttpSession session, HttpServletRequest request, HttpServletResponse response) throws CoreException {
		String strResourceName = request.getParameter(PARAM_RESOURCE_NAME);
		if (PlatformTools.isNull(strResourceName)) {
			// With no resource parameter the filter value is "jsp". Its length is passed alongside
			// it as RESOURCE_SIZE for the statements.
			strResourceName = "jsp";
		}
		int nameLength = strResourceName.length();
		String strDateType = request.getParameter(PARAM_SOURCE_DATE_TYPE);
		int dateType = PlatformTools.toInt(strDateType);
		long sTime;
		long eTime;
		try {
			if ((dateType == TODAY) || (dateType == YESTERDAY)) {
				sTime = getDayStartTime(dateType);
				eTime = getDayEndTime(dateType);
			} else {
				sTime = getDaysIntervalStartTime(dateType);
				eTime = getDaysIntervalEndTime(dateType);
			}
		} catch (ParseException e) {
			logger.error("Can not get the time of day.", e);
			PlatformTools.setCookieMessage(response, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_10"));
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(START_TIME, sTime);
		map.put(END_TIME, eTime);
		map.put(RESOURCE, strResourceName);
		map.put(RESOURCE_SIZE, nameLength);
		IMapAction action = PersistenceFactory.getInstance().getMapAction();
		List<Map<String, Object>> details = null;
		Map<String, Object> countMap = null;
		try {
			details = action.mapListAction(DAO_FIND_URL_TARGET, map);
			countMap = countPvPercent(details);
			if (PlatformTools.isNull(countMap)) {
				countMap = new HashMap<String, Object>();
			}
			// The average stay time is replaced by its formatted string. An empty result formats
			// 0.0, since obj2Double treats the missing value as 0.
			countMap.put(STAY_TIME, PlatformTools.double2String(obj2Double(countMap.get(STAY_TIME))));
			List<Map<String, Object>> total = action.mapListAction(DAO_FIND_TOTAL_URL_TARGET, map);
			// The first row holds the visitor count, the second the IP count.
			if ((total != null) && (total.size() > 1) && (total.get(0) != null) && (total.get(1) != null)) {
				int uv = PlatformTools.toInt(total.get(0).get(UV));
				int ips = PlatformTools.toInt(total.get(1).get(IP));
				countMap.put(UV, uv);
				countMap.put(IP, ips);
			}
		} catch (ExecuteSQLException e) {
			logger.error("AccessAction:targetAnalysis", e);
			PlatformTools.setCookieMessage(response, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_11"));
			return;
		}

		request.setAttribute(ATTR_TARGET_TOTAL_DATA, countMap);

		request.setAttribute(ATTR_TARGET_DETAIL, details);
	}

	/**
	 * Runs one query for all visitor properties in the date range, then splits it into five charts
	 * by the row's DS field, one attribute per property kind. The same rows are filtered five
	 * times; none are removed.
	 */
	public void visitorAnalysis(HttpSession session, HttpServletRequest request, HttpServletResponse response) throws CoreException {
		String strDateType = request.getParameter(PARAM_SOURCE_DATE_TYPE);
		int dateType = PlatformTools.toInt(strDateType);
		long sTime;
		long eTime;
		try {
			if ((dateType == TODAY) || (dateType == YESTERDAY)) {
				sTime = getDayStartTime(dateType);
				eTime = getDayEndTime(dateType);
			} else {
				sTime = getDaysIntervalStartTime(dateType);
				eTime = getDaysIntervalEndTime(dateType);
			}
		} catch (ParseException e) {
			logger.error("Can not get the time of day.", e);
			PlatformTools.setCookieMessage(response, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_11"));
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(START_TIME, sTime);
		map.put(END_TIME, eTime);
		IMapAction action = PersistenceFactory.getInstance().getMapAction();
		List<Map<String, Object>> details = null;
		try {
			details = action.mapListAction(DAO_FIND_VISITOR_PROPERTY, map);
		} catch (ExecuteSQLException e) {
			logger.error("AccessAction:targetAnalysis", e);
			PlatformTools.setCookieMessage(response, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_11"));
			return;
		}
		// A null result is not possible here, because a query failure returns earlier; an empty
		// result gives charts with titles but no data.
		EchartBean browserEchart = visitor2EchartBean(request, details, BROWSER, dateType);

		EchartBean osEchart = visitor2EchartBean(request, details, OS, dateType);
		EchartBean mobileEchart = visitor2EchartBean(request, details, MOBILE, dateType);

		EchartBean countryEchart = visitor2EchartBean(request, details, COUNTRY, dateType);
		EchartBean languageEchart = visitor2EchartBean(request, details, LANGUAGE, dateType);

		request.setAttribute(BROWSER, browserEchart);
		request.setAttribute(OS, osEchart);
		request.setAttribute(MOBILE, mobileEchart);
		request.setAttribute(COUNTRY, countryEchart);
		request.setAttribute(LANGUAGE, languageEchart);
	}

	/**
	 * TODAY and YESTERDAY are checked before the positive case, so they get their own text even if
	 * positive. Other positive types read as prefix, number, suffix, and the rest give an empty
	 * string.
	 */
	private String getDateTypeText(HttpServletRequest request, int dateType) {
		if (dateType == TODAY)
			return LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_12");
		if (dateType == YESTERDAY)
			return LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_13");
		if (dateType > 0) {
			return new StringBuilder().append(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_14")).append(dateType).append(
					LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_15")).toString();
		}
		return "";
	}

	/**
	 * Builds a pie-style chart bean for one property kind from rows whose DS equals datasort. It
	 * returns null for an empty datasort or a null result, and a bean with only titles when the
	 * result is empty.
	 */
	private EchartBean visitor2EchartBean(HttpServletRequest request, List<Map<String, Object>> result, String datasort, int dateType) {
		if ((PlatformTools.isNull(datasort)) || (result == null)) {
			return null;
		}
		EchartBean eb = new EchartBean();
		eb.setTitleSubtext(getDateTypeText(request, dateType));
		if (OS.equals(datasort)) {
			eb.setTitleText(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_16"));
			eb.setSeriesName(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_17"));
		} else if (BROWSER.equals(datasort)) {
			eb.setTitleText(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_18"));
			eb.setSeriesName(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_19"));
		} else if (MOBILE.equals(datasort)) {
			eb.setTitleText(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_20"));
			eb.setSeriesName(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_21"));
		} else if (COUNTRY.equals(datasort)) {
			eb.setTitleText(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_22"));
			eb.setSeriesName(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_23"));
		} else if (LANGUAGE.equals(datasort)) {
			eb.setTitleText(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_24"));
			eb.setSeriesName(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_25"));
		}
		if (result.isEmpty()) {
			return eb;
		}
		int maxNum = 0;
		int num = 0;
		String k = null;
		String v = null;

		StringBuilder key = new StringBuilder();
		StringBuilder keyValue = new StringBuilder();
		key.append("[");
		keyValue.append("[");
		for (Map<String, Object> map : result) {
			// For rows ('A', 5) and ('B', 2) the loop builds keys "['A','B']", values
			// "[{value:5,name:'A'},{value:2,name:'B'}]" and a maxValue of 5.
			if (datasort.equals(map.get(DS))) {
				num = obj2Int(map.get(NUM));
				maxNum = maxNum > num ? maxNum : num;

				// A row with no PROP gets a localized placeholder name. A PROP of another type
				// than String throws ClassCastException.
				k = (String) (map.get(PROP) == null ? LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_26") : map.get(PROP));
				v = map.get(NUM) == null ? "0" : String.valueOf(map.get(NUM));
				// For the mobile kind, PROP "1" maps to one label and every other value, the
				// placeholder included, to the other.
				if (MOBILE.equals(datasort))
					if ("1".equals(k)) {
						k = LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_27");
					} else {
						k = LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_28");
					}
				// The name is escaped because it is placed between single quotes in generated
				// script text. The numeric value v is written as it stands.
				k = escapeJsString(k);
				key.append("'").append(k).append("'").append(",");
				keyValue.append("{value:").append(v).append(",name:'").append(k).append("'},");
			}
		}

		// Drops the comma left after the last entry, when a row matched.
		if (key.length() > 1) key.replace(key.length() - 1, key.length(), "");
		key.append("]");
		if (keyValue.length() > 1) keyValue.replace(keyValue.length() - 1, keyValue.length(), "");
		keyValue.append("]");
		eb.setMaxValue(maxNum);
		eb.setKeys(key.toString());
		eb.setKeyValue(keyValue.toString());
		return eb;
	}

	/**
	 * Escapes a string for use inside a single- or double-quoted JavaScript string literal. Quotes
	 * and backslashes get backslash escapes; CR, LF, U+2028 and U+2029, which end a line in
	 * JavaScript source, get escape sequences. Null passes through as null.
	 */
	private static String escapeJsString(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			// The angle brackets and the ampersand become Unicode escapes, so none of them appears
			// literally in the output.
			case '<': sb.append("\\u003c"); break;
			case '>': sb.append("\\u003e"); break;
			case '&': sb.append("\\u0026"); break;
			case '\r': sb.append("\\r"); break;
			case '\n': sb.append("\\n"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * Replaces the five HTML-special characters with entities, making the text usable as element
	 * content or inside a single- or double-quoted attribute. Null passes through as null.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * Writes the statistics settings posted by the form to the settings file named by
	 * AccessStatistics.getSetURI.
	 */
	public void saveSetting(HttpSession session, HttpServletRequest request, HttpServletResponse response) throws CoreException {
		StringBuilder sb = new StringBuilder();
		String switchValue = request.getParameter(SWITCH_VALUE);
		String res = request.getParameter(RESOURCE);
		String os = request.getParameter(OS);
		String browser = request.getParameter(BROWSER);
		String mobile = request.getParameter(MOBILE);
		String searchEngine = request.getParameter(SEARCH_ENGINE);

		// The file alternates lines: each setting label is followed by its value, with CRLF after
		// every line. A missing switch value is written as "close" and any other missing value as
		// an empty line.
		sb.append(SET_SWITCH).append("\r\n").append(switchValue == null ? "close" : switchValue).append("\r\n").append(SET_RESOURCE).append("\r\n").append(res == null ? "" : res)
				.append("\r\n").append(SET_OS).append("\r\n").append(os == null ? "" : os).append("\r\n").append(SET_BROWSER).append("\r\n").append(browser == null ? "" : browser)
				.append("\r\n").append(SET_MOBILE).append("\r\n").append(mobile == null ? "" : mobile).append("\r\n").append(SET_SEARCH_ENGINE).append("\r\n")
				.append(searchEngine == null ? "" : searchEngine).append("\r\n");
		try {
			// The file is deleted and then written from the string. An IOException from either
			// step is logged and shown as a cookie message, and nothing is thrown.
			URI uri = AccessStatistics.getSetURI();
			PlatformTools.deleteFile(uri);
			PlatformTools.saveFileFromString(uri, sb.toString());
		} catch (IOException e) {
			logger.error("AccessAction:saveSetting", e);
			PlatformTools.setCookieMessage(response, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_29"));
		}
	}

	/**
	 * Builds the paged list of single visit records. Request parameters become Condition objects
	 * that append SQL text to sb, display parameters to params, and bind values to c. A row count
	 * and the matching page of AccessInfo objects then fill a Pages object published under
	 * ATTR_ACCESS_DETAIL.
	 */
	public void getAccessInfoDetail(HttpSession session, HttpServletRequest request, HttpServletResponse response) throws CoreException {
		Condition resource = new Condition().setParamKey(TARGET_URL).makeLikeCondition(request);

		Condition os = new Condition().setParamKey(OS).makeCommonCondition(request);
		Condition browser = new Condition().setParamKey(BROWSER).makeCommonCondition(request);
		Condition mobile = new Condition().setParamKey(MOBILE).makeCommonCondition(request);
		Condition searchEngine = new Condition().setParamKey(SEARCH_ENGINE).makeCommonCondition(request);

		Condition userAgent = new Condition().setParamKey(USER_AGENT).makeLikeCondition(request);
		Condition ip = new Condition().setParamKey(PARAM_IP).makeLikeCondition(request);

		// The two time conditions compare against VISIT_TIME with > and <=, so the range excludes
		// its start instant and includes its end.
		Condition startTime = new Condition().setParamKey(START_TIME).makeSelfDefinedCondition(request, VISIT_TIME, ">");
		Condition endTime = new Condition().setParamKey(END_TIME).makeSelfDefinedCondition(request, VISIT_TIME, "<=");

		String pageStr = request.getParameter(ParameterEnum.PAGE.toString());
		Pages<List<AccessInfo>> pages = new Pages<List<AccessInfo>>(request);
		pages.setCurrentPage(PlatformTools.page2Int(pageStr));
		pages.setUrl(URL_DETAIL);
		Map<String, String> params = new HashMap<String, String>();

		StringBuilder sb = new StringBuilder();
		Map<String, Object> c = new HashMap<String, Object>();
		// The WHERE clause is added only when at least one filter is present; otherwise CONDITION
		// below is the empty string and all rows are counted and listed.
		boolean cNull = (resource.isEmpty()) && (os.isEmpty()) && (browser.isEmpty()) && (mobile.isEmpty()) && (searchEngine.isEmpty()) && (userAgent.isEmpty()) && (ip.isEmpty())
				&& (startTime.isEmpty()) && (endTime.isEmpty());

		if (!cNull) {
			sb.append(" where ");

			resource.makePreparedSQLWithLeftLike(sb, params, c);

			os.makePreparedSQL(sb, params, c);
			browser.makePreparedSQL(sb, params, c);
			mobile.makePreparedSQL(sb, params, c);
			searchEngine.makePreparedSQL(sb, params, c);

			userAgent.makePreparedSQLWithLike(sb, params, c);
			ip.makePreparedSQLWithLike(sb, params, c);

			// An unparsable start time is logged and the filter falls back to 0 milliseconds, so
			// the query keeps running.
			Long st = 0L;
			String stParam = startTime.getParamValue();
			try {
				st = PlatformTools.string2time(stParam, VIEW_TIME_FORMAT);
			} catch (ParseException e) {
				logger.error("Error on parsing start time.", e);
			}
			startTime.setParamValue(st.toString());
			startTime.makePreparedSQL(sb, params, c);
			// The condition carries the milliseconds, but afterwards the params entry for its key
			// is set to the text as entered. That is the value the paging links get from
			// setParams.
			params.put(startTime.getParamKey(), stParam);

			Long et = 0L;
			String etParam = endTime.getParamValue();
			try {
				et = PlatformTools.string2time(etParam, VIEW_TIME_FORMAT);
			} catch (ParseException e) {
				logger.error("Error on parsing end time.", e);
			}
			endTime.setParamValue(et.toString());
			endTime.makePreparedSQL(sb, params, c);
			params.put(endTime.getParamKey(), etParam);

			pages.setParams(params);
		}
		try {
			c.put(CONDITION, sb.toString());
			ISingleValueAction sAction = PersistenceFactory.getInstance().getSingleValueAction();
			Integer rows = sAction.intAction(DAO_ALL_ROWS, c);
			// A null count becomes 0 so setRows gets a number before the paging values are read.
			if (rows == null) {
				rows = 0;
			}
			pages.setRows(rows);

			// The start index and page size are read after setRows, since the Pages object works
			// them out from the current page and the row count.
			c.put(UserDetailEnum.PARAM_START_INDEX.toString(), pages.getStartNumber());
			c.put(UserDetailEnum.PARAM_PAGE_SIZE.toString(), pages.getPageSize());

			IPojoAction<AccessInfo> acts = PersistenceFactory.getInstance().getPojoAction();

			List<AccessInfo> l = acts.pojoListAction(DAO_FIND_ACCESS_INFO_DETAIL, c);
			// An empty or null result leaves the Pages list as its constructor set it.
			if ((l != null) && (!l.isEmpty())) {
				pages.setList(l);
			}
			request.setAttribute(ATTR_ACCESS_DETAIL, pages);
		} catch (ExecuteSQLException e) {
			logger.error("[AccessAction:getAccessInfoDetail]", e);
			PlatformTools.setCookieMessage(response, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_30"));
		}
	}

	/**
	 * Renders an HTML select with a blank first option, then one option per key in keys order.
	 * Each option uses the map value for that key as both value and text, and keys missing from
	 * map are skipped. Invalid inputs return an empty string.
	 */
	public static String vmSelectHtml(String selectName, String selectValue, List<String> keys, Map<String, String> map) {
		if ((PlatformTools.isNull(selectName)) || (keys == null) || (keys.isEmpty()) || (map == null) || (map.isEmpty())) {
			return "";
		}
		String value = null;

		StringBuilder sb = new StringBuilder();
		sb.append("<select name=\"").append(escapeHtml(selectName)).append("\" class=\"input-sm input_width_1\">");
		sb.append("<option value=\"\">&nbsp;</option>").append("\r\n");

		for (String key : keys) {
			value = map.get(key);
			if ((!PlatformTools.isNull(key)) && (!PlatformTools.isNull(value))) {
				sb.append("<option value=\"").append(escapeHtml(value)).append("\"");
				// An option is marked selected only when its value exactly equals selectValue, so
				// an empty selectValue leaves only the blank option selected by default.
				if ((!PlatformTools.isNull(selectValue)) && (value.equals(selectValue)))
					sb.append(" selected=\"selected\" ");
				sb.append(">").append(escapeHtml(value)).append("</option>").append("\r\n");
			}
		}

		sb.append("</select>");
		return sb.toString();
	}

	/**
	 * Same layout as vmSelectHtml, but the option values come straight from the list; null or
	 * empty entries are skipped and duplicates are rendered again.
	 */
	public static String vlSelectHtml(String selectName, String selectValue, List<String> values) {
		if ((PlatformTools.isNull(selectName)) || (values == null) || (values.isEmpty())) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("<select name=\"").append(escapeHtml(selectName)).append("\" class=\"input-sm input_width_1\">");
		sb.append("<option value=\"\">&nbsp;</option>").append("\r\n");

		for (String value : values) {
			if (PlatformTools.isNull(value)) {
				continue;
			}
			sb.append("<option value=\"").append(escapeHtml(value)).append("\"");

			if ((!PlatformTools.isNull(selectValue)) && (value.equals(selectValue))) {
				sb.append(" selected=\"selected\" ");
			}
			sb.append(">").append(escapeHtml(value)).append("</option>").append("\r\n");
		}

		sb.append("</select>");
		return sb.toString();
	}
}
