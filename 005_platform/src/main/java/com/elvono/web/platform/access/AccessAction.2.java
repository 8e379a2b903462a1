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

public class AccessAction extends BasicAction implements IAccess {

	private long dayTime = 0;
	
	public AccessAction() {
		this.dayTime = (long) 3600 * 24 * 1000;
	}

	@Override
	public void add(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException {
		try {
			AccessInfo info = (AccessInfo) request
					.getAttribute("AccessInfo");
			
			if (info.validate(1) == false) {
				logger.error("AccessInfo object has wrong fields.Please check it("
						+ info + ")", null);
				return;
			}
    		IOrmAction action = PersistenceFactory.getInstance()
    				.getOrmAction();
    		action.insert(info);
    		logger.info("AccessInfo id for save : " + info.getId(), null);
		} catch (ExecuteSQLException e) {
			logger.error("AccessAction:add", e);
		}
	}

	@Override
	public void setLeaveTime(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException {
		try {
			Map<String, Object> map = this.parameter2map("setLeaveTime", request);
			
			IVoidAction action = PersistenceFactory.getInstance().getVoidAction();
			action.voidAction("setLeaveTime", map);
		} catch (ExecuteSQLException e) {
			logger.error("AccessAction:setLeaveTime", e);
		}
	}

	@Override
	public void sourceAnalysis(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException {

    	String strDateType = request.getParameter("dt");
    	int dateType = PlatformTools.toInt(strDateType);
    	long sTime;
    	long eTime;
    	try{
	    	if (dateType == 0 || dateType == -1) {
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
    	map.put("stime", sTime);
    	map.put("etime", eTime);
		
		IMapAction action = PersistenceFactory.getInstance().getMapAction();
		List<Map<String, Object>> list = null;
		try {
			if (dateType < 1) {
				list = action.mapListAction("findAccessSourceByHours", map);
			} else {
				list = action.mapListAction("findAccessSourceByDays", map);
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
		try {
			links = action.mapListAction("findAccessSourceDomain", map);
			linksMap = this.countPvPercent(links);
			if(PlatformTools.isNull(linksMap)){
				linksMap = new HashMap<String, Object>();
			}
			linksPv = obj2Int(linksMap.get("pv"));
		} catch (ExecuteSQLException e) {
			logger.error("AccessAction:sourceAnalysis", e);
			PlatformTools.setCookieMessage(response, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_1"));
			return;
		}

		List<Map<String, Object>> engines = null;
		Map<String, Object> enginesMap = null;
		List<Map<String, Object>> directs = null;
		Map<String, Object> directsMap = null;
		try {
			engines = action.mapListAction("findAccessSourceSearchEngine", map);
			enginesMap = this.countPvPercent(engines);
			if(PlatformTools.isNull(enginesMap)){
				enginesMap = new HashMap<String, Object>();
			}
			enginesPv = PlatformTools.isNull(enginesMap.get("pv")) ? 0 : (Integer)enginesMap.get("pv");

			directs = action.mapListAction("findAccessSourceDirect", map);
			directsMap = this.countPvPercent(directs);
			if(PlatformTools.isNull(directsMap)){
				directsMap = new HashMap<String, Object>();
			}
			directsPv = PlatformTools.isNull(directsMap.get("pv")) ? 0 : (Integer)directsMap.get("pv");
		} catch (ExecuteSQLException e) {
			logger.error("AccessAction:sourceAnalysis", e);
			PlatformTools.setCookieMessage(response, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_1"));
			return;
		}
		
		Map<String, Object>  totalMap = new HashMap<String, Object>();
		totalPv = linksPv + enginesPv + directsPv;
		totalMap.put("pv", totalPv == 0 ? 1 : totalPv);
		double tpv = Double.valueOf(totalPv);
		linksMap.put("pv-percent", PlatformTools.double2PercentString2(linksPv / tpv));
		enginesMap.put("pv-percent", PlatformTools.double2PercentString2(enginesPv / tpv));
		directsMap.put("pv-percent", PlatformTools.double2PercentString2(directsPv / tpv));
		
		int totalOnlyOnePv = obj2Int(linksMap.get("opv")) + obj2Int(enginesMap.get("opv")) + obj2Int(directsMap.get("opv"));
		double topv = tpv == 0 ? 0 : totalOnlyOnePv / tpv;
		totalMap.put("one-pv-percent", PlatformTools.double2PercentString2(topv));
		
		double totalStayTime = (obj2Double(linksMap.get("stay_time"))
						+ obj2Double(enginesMap.get("stay_time"))
						+ obj2Double(directsMap.get("stay_time"))) / 3;
		totalMap.put("stay_time", PlatformTools.double2String(totalStayTime));		
		ISingleValueAction sAction = PersistenceFactory.getInstance().getSingleValueAction();
		try {
			int totalUv = sAction.intAction("findAccessSourceUv", map);
			totalMap.put("uv", totalUv);
		} catch (ExecuteSQLException e1) {
			logger.error("AccessAction:sourceAnalysis", e1);
			PlatformTools.setCookieMessage(response, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_1"));
			return;
		}
		
		EchartBean eb = new EchartBean();
		eb.setTitleText(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_31"));
		if (dateType == 0) {
			eb.setTitleSubtext(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_2"));
			eb.setxAxisData(this.getXAxisData(1));
		} else if (dateType == -1) {
			eb.setTitleSubtext(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_3"));
			eb.setxAxisData(this.getXAxisData(1));
		} else if (dateType == 7) {
			eb.setTitleSubtext(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_4"));
			eb.setxAxisData(this.getXAxisData(7));
		} else if (dateType == 30) {
			eb.setTitleSubtext(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_5"));
			eb.setxAxisData(this.getXAxisData(30));
		}
		eb.setyAxisFormatter("{value} " + LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_6"));
		eb.setLegendData("['" + LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_7")
				+ "'," +
				"'" + LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_8")
				+ "'," +
				"'" + LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_9")
				+ "']");

		if (list == null || list.isEmpty()) {
			List<EchartSeries> l = new ArrayList<EchartSeries>();
			l.add(this.getDefaultEchartSeries(dateType, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_7")));
			l.add(this.getDefaultEchartSeries(dateType, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_8")));
			l.add(this.getDefaultEchartSeries(dateType, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_9")));
			eb.setSeries(l);
		} else {
			try {
				eb.setSeries(this.list2EchartSeries(request, dateType, list));
			} catch (ParseException e) {
				logger.error("AccessAction:sourceAnalysis", e);
				PlatformTools.setCookieMessage(response, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_1"));
				return;
			}
		}
		
		request.setAttribute("attr_echart_bean", eb);
		request.setAttribute("attr_total_data", totalMap);
		request.setAttribute("attr_links_data", linksMap);
		request.setAttribute("attr_engines_data", enginesMap);
		request.setAttribute("attr_directs_data", directsMap);
		request.setAttribute("attr_links_detail", links);
		request.setAttribute("attr_engines_detail", engines);
		request.setAttribute("attr_directs_detail", directs);
	}

	protected String getOnlyOnePvPercent(Map<String, Object> map) {
		if(map == null){
			return "0.00%";
		}
		
		int pv = obj2Int(map.get("pv"));
		int opv = obj2Int(map.get("opv"));
		double opvp = opv == 0 ? 0 : pv / opv;
		return PlatformTools.double2PercentString2(opvp);
	}

	private List<EchartSeries> list2EchartSeries(HttpServletRequest request, int dateType,
			List<Map<String, Object>> list) throws ParseException {
		List<EchartSeries> esList = new ArrayList<EchartSeries>();
		if (list == null || list.isEmpty()) {
			return esList;
		}

		String[] key = { LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_7"),
				LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_8"),
				LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_9") };
		Integer[] type = { 0, 1, 2 };
		Map<String, Object> map = null;
		List<Map<String, Object>> links = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> engines = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> directs = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < list.size(); i++) {
			map = list.get(i);
			if (type[0].equals(map.get("source_type"))) {
				links.add(map);
			} else if (type[1].equals(map.get("source_type"))) {
				engines.add(map);
			} else if (type[2].equals(map.get("source_type"))) {
				directs.add(map);
			}
		}
		
		if (dateType == 0 || dateType == -1) {
			esList.add(this.getHoursEchartSeries(links, key[0]));
			esList.add(this.getHoursEchartSeries(engines, key[1]));
			esList.add(this.getHoursEchartSeries(directs, key[2]));
		} else if (dateType == 7) {
			esList.add(this.getDaysEchartSeries(links, key[0], 7));
			esList.add(this.getDaysEchartSeries(engines, key[1], 7));
			esList.add(this.getDaysEchartSeries(directs, key[2], 7));
		} else if (dateType == 30) {
			esList.add(this.getDaysEchartSeries(links, key[0], 30));
			esList.add(this.getDaysEchartSeries(engines, key[1], 30));
			esList.add(this.getDaysEchartSeries(directs, key[2], 30));
		}

		return esList;
	}

	private EchartSeries getDaysEchartSeries(List<Map<String, Object>> l, String name,
			int days) throws ParseException {
		Object time = null;
		boolean existTime = false;
		Object number = null;
		Map<String, Object> map = null;
		String key = null;
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (int i = days - 1; i > -1; i--) {
			existTime = false;
			key = PlatformTools.getFormatTime(this.getDaysIntervalStartTime(i), "yyyy-MM-dd");

			for (int j = 0; j < l.size(); j++) {
				map = l.get(j);
				time = map.get("time");
				if (key.equals(time)) {
					number = map.get("number");
					if (number == null || "".equals(number)) {
						sb.append("0");
					} else {
						sb.append((Integer) number);
					}
					existTime = true;
					break;
				}
			}
			if (existTime == false) {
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
				time = map.get("time");
				if (time == null || "".equals(time)) {
					continue;
				}
				if (i == Integer.valueOf(String.valueOf(time))) {
					number = map.get("number");
					if (number == null || "".equals(number)) {
						sb.append("0");
					} else {
						sb.append((Integer) number);
					}
					existTime = true;
					break;
				}
			}
			if (existTime == false) {
				sb.append("0");
			}

			if (i < 24) {
				sb.append(",");
			}
			existTime = false;
		}
		sb.append("]");

		EchartSeries es = new EchartSeries();
		es.setName(name);
		es.setData(sb.toString());
		return es;
	}

	private EchartSeries getDefaultEchartSeries(int dateType, String name) {
		EchartSeries es1 = new EchartSeries();
		es1.setName(name);
		if (dateType == 0 || dateType == -1) {
			es1.setData(this.getDefaultSeriesData(1));
		} else if (dateType == 7) {
			es1.setData(this.getDefaultSeriesData(7));
		} else if (dateType == 30) {
			es1.setData(this.getDefaultSeriesData(30));
		}

		return es1;
	}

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

	private String getXAxisData(int days) {
		StringBuilder sb = new StringBuilder();
		sb.append("[");

		if (days == 1) {
			for (int i = 0; i < 24; i++) {
				sb.append("'");
				sb.append(i + "h");
				sb.append("'");

				if (i < 23) {
					sb.append(",");
				}
			}
		} else {
			int d = (-1) * days + 1;
			String day = null;
			String format = "MM-dd";
			long datetime = System.currentTimeMillis();
			for (int i = d; i < 1; i++) {
				day = this.getDate(format, datetime, i);
				sb.append("'");
				sb.append(day);
				sb.append("'");

				if (i < days) {
					sb.append(",");
				}
			}
		}

		sb.append("]");

		return sb.toString();
	}

	private Map<String, Object> countPvPercent(
			List<Map<String, Object>> list) {
		if (list == null || list.isEmpty()) {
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
		double stayTime = 0;
		double allStayTime = 0;
		int count = 0;
		for (Map<String, Object> map : list) {
			pv = obj2Int(map.get("pv"));
			onlyOnePv = obj2Int(map.get("opv"));
			uv = obj2Int(map.get("uv"));
			stayTime = obj2Double(map.get("stay_time"));
			ips = obj2Int(map.get("ips"));
			fpv = obj2Int(map.get("fpv"));

			allOnlyOnePv += onlyOnePv;
			allpv += pv;
			alluv += uv;
			allStayTime += stayTime;
			allIps += ips;
			allfpv += fpv;
			count++;

			pv = pv < 1 ? 1 : pv;
			map.put("one-pv-percent", PlatformTools.double2PercentString((double) onlyOnePv / pv));
		}

		allpv = allpv < 1 ? 1 : allpv;
		totalMap.put("pv", allpv);
		totalMap.put("uv", alluv);
		totalMap.put("stay_time", allStayTime / count);
		totalMap.put("one-pv-percent", PlatformTools.double2PercentString((double) allOnlyOnePv / allpv));
		totalMap.put("opv", allOnlyOnePv);
		totalMap.put("ips", allIps);
		totalMap.put("fpv", allfpv);

		for (Map<String, Object> map : list) {
			pv = obj2Int(map.get("pv"));
			map.put("pv-percent", PlatformTools.double2PercentString((double) pv / allpv));
		}

		return totalMap;
	}

	private Integer obj2Int(Object obj) {
		return PlatformTools.isNull(obj) ? 0 : (Integer) obj;
	}

	private Double obj2Double(Object obj) {
		return PlatformTools.isNull(obj) ? 0 : (double) (Double) obj;
	}

	private long todayStartTime() throws ParseException {
		String model = "yyyy-MM-dd";
		SimpleDateFormat formater = new SimpleDateFormat(model);
		String date = formater.format(new Date(System.currentTimeMillis()));
		date += " 00:00:00" + ".000 ";
		model = "yyyy-MM-dd HH:mm:ss.SSS";
		formater = new SimpleDateFormat(model);
		Date newDate = formater.parse(date);
		
		return newDate.getTime();
	}
	
	private long todayEndTime() throws ParseException {
		String model = "yyyy-MM-dd";
		SimpleDateFormat formater = new SimpleDateFormat(model);
		String date = formater.format(new Date(System.currentTimeMillis()));
		date += " 23:59:59" + ".999 ";
		model = "yyyy-MM-dd HH:mm:ss.SSS";
		formater = new SimpleDateFormat(model);
		Date newDate = formater.parse(date);
		
		return newDate.getTime();
	}

	private String getDate(String format, long datetime, int days) {
		format = PlatformTools.isNull(format) ? "yyyy-MM-dd" : format;
		SimpleDateFormat formater = new SimpleDateFormat(format);
		long newDatetime = datetime + days * this.dayTime;

		return formater.format(new Date(newDatetime));
	}

	private long getDayStartTime(int days) throws ParseException {
		long todayStartTime = this.todayStartTime();
		return todayStartTime + days * this.dayTime;
	}

	private long getDayEndTime(int days) throws ParseException {
		long todayEndTime = this.todayEndTime();
		return todayEndTime + days * this.dayTime;
	}
	
	private long getDaysIntervalStartTime(int days) throws ParseException {
		long todayStartTime = this.todayStartTime();
		return todayStartTime - days * this.dayTime;
	}
	
	private long getDaysIntervalEndTime(int days) throws ParseException {
		long todayEndTime = this.todayEndTime();
		return todayEndTime;
	}

	@Override
	public void targetAnalysis(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException {
		String strResourceName = request.getParameter("resname");
		if ( PlatformTools.isNull(strResourceName))
			strResourceName = "jsp" ;
		
		int nameLength = strResourceName.length() ;
		
    	String strDateType = request.getParameter("dt");
    	int dateType = PlatformTools.toInt(strDateType);
    	long sTime;
    	long eTime;
    	try{
	    	if (dateType == 0 || dateType == -1) {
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
    	map.put("stime", sTime);
    	map.put("etime", eTime);
    	map.put("resource", strResourceName);
    	map.put("resource_size", nameLength);
    	
		IMapAction action = PersistenceFactory.getInstance().getMapAction();
		List<Map<String, Object>> details = null;
		Map<String, Object> countMap = null;
		try {
			details = action.mapListAction("findAccessUrlTarget", map);
			countMap = this.countPvPercent(details);
			if(PlatformTools.isNull(countMap)){
				countMap = new HashMap<String, Object>();
			}
			
			countMap.put("stay_time", PlatformTools.double2String(obj2Double(countMap.get("stay_time"))));
			
			List<Map<String, Object>>	total = action.mapListAction("findTotalAccessUrlTarget", map);
			if(total != null && !total.isEmpty() && total.get(0) != null && total.get(1) != null){
				int uv = PlatformTools.toInt(total.get(0).get("uv"));
				int ips = PlatformTools.toInt(total.get(1).get("ips"));
				
				countMap.put("uv", uv);
				countMap.put("ips", ips);
			}
			
		} catch (ExecuteSQLException e) {
			logger.error("AccessAction:targetAnalysis", e);
			PlatformTools.setCookieMessage(response, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_11"));
			return;
		}
		request.setAttribute("attr_target_total_data", countMap);
		request.setAttribute("attr_links_detail", details);
	}

	@Override
	public void visitorAnalysis(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException {
    	String strDateType = request.getParameter("dt");
    	int dateType = PlatformTools.toInt(strDateType);
    	long sTime;
    	long eTime;
    	try{
	    	if (dateType == 0 || dateType == -1) {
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
    	map.put("stime", sTime);
    	map.put("etime", eTime);
    	
		IMapAction action = PersistenceFactory.getInstance().getMapAction();
		List<Map<String, Object>> details = null;
		try {
			details = action.mapListAction("findVisitorInfo", map);
		} catch (ExecuteSQLException e) {
			logger.error("AccessAction:targetAnalysis", e);
			PlatformTools.setCookieMessage(response, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_11"));
			return;
		}
		
		EchartBean browserEchart = this.visitor2EchartBean(request, details, "browser", dateType);
		EchartBean osEchart = this.visitor2EchartBean(request, details, "os", dateType);
		EchartBean mobileEchart = this.visitor2EchartBean(request, details, "mobile", dateType);
		EchartBean countryEchart = this.visitor2EchartBean(request, details, "country", dateType);
		EchartBean languageEchart = this.visitor2EchartBean(request, details, "language", dateType);
		
		request.setAttribute("browser", browserEchart);
		request.setAttribute("os", osEchart);
		request.setAttribute("mobile", mobileEchart);
		request.setAttribute("country", countryEchart);
		request.setAttribute("language", languageEchart);

	}

	private String getDateTypeText(HttpServletRequest request, int dateType) {
		if (dateType == 0) {
			return LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_12");
		} else if (dateType == -1) {
			return LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_13");
		} else if (dateType > 0) {
			return LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_14") + dateType + LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_15");
		}

		return "";
	}

	private EchartBean visitor2EchartBean(HttpServletRequest request, List<Map<String, Object>> result, String datasort, int dateType) {
		if (PlatformTools.isNull(datasort) || result == null) {
			return null;
		}
		
		EchartBean eb = new EchartBean();
		eb.setTitleSubtext(this.getDateTypeText(request, dateType));
		if ("os".equals(datasort)) {
			eb.setTitleText(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_16") );
			eb.setSeriesName(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_17") );
		} else if ("browser".equals(datasort)) {
			eb.setTitleText(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_18") );
			eb.setSeriesName(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_19") );
		} else if ("mobile".equals(datasort)) {
			eb.setTitleText(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_20") );
			eb.setSeriesName(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_21") );
		} else if ("country".equals(datasort)) {
			eb.setTitleText(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_22") );
			eb.setSeriesName(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_23") );
		} else if ("language".equals(datasort)) {
			 eb.setTitleText(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_24") );
			eb.setSeriesName(LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_25") );
		}

		if (result.isEmpty() == false) {
			int maxNum = 0;
			int num = 0;
			String k = null;
			String v = null;

			StringBuilder key = new StringBuilder();
			StringBuilder keyValue = new StringBuilder();
			key.append("[");
			keyValue.append("[");
			for (Map<String, Object> map : result) {
				if (datasort.equals(map.get("ds")) == false) {
					continue;
				}

				num = obj2Int(map.get("num"));
				maxNum = maxNum > num ? maxNum : num;
				k = (String) (map.get("prop") == null ? LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_26") : map.get("prop"));
				v = map.get("num") == null ? "0" : String.valueOf(map.get("num"));
				if("mobile".equals(datasort)){
					if("1".equals(k)){
						k = LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_27") ;
					} else {
						k = LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_28") ;
					}
				}
				
				k = jsStringEscape(k);
				key.append("'").append(k).append("'").append(",");
				keyValue.append("{value:").append(v).append(",name:'").append(k)
						.append("'},");
			}
			// drop the trailing separator only when at least one entry was written
			if (key.charAt(key.length() - 1) == ',') {
				key.replace(key.length() - 1, key.length(), "");
			}
			key.append("]");
			if (keyValue.charAt(keyValue.length() - 1) == ',') {
				keyValue.replace(keyValue.length() - 1, keyValue.length(), "");
			}
			keyValue.append("]");

			eb.setMaxValue(maxNum);
			eb.setKeys(key.toString());
			eb.setKeyValue(keyValue.toString());

			return eb;
		}

		return eb;
	}

	private static String jsStringEscape(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch == '\\' || ch == '\'' || ch == '"' || ch == '<' || ch == '>'
					|| ch == '&' || ch == '/' || ch < 0x20
					|| ch == '\u2028' || ch == '\u2029') {
				sb.append(String.format("\\u%04x", (int) ch));
			} else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	@Override
	public void saveSetting(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException {
    	StringBuilder sb = new StringBuilder();
    	String switchValue = request.getParameter("swithValue");
    	String res = request.getParameter("resource");
    	String os = request.getParameter("os");
    	String borwser = request.getParameter("browser");
    	String mobile = request.getParameter("mobile");
    	String searchEngine = request.getParameter("search_engine");
    	sb.append("[switch]")
    		.append("\r\n")
    		.append(switchValue == null ? "close" : switchValue)
    		.append("\r\n")
    		.append("[resource]")
    		.append("\r\n")
    		.append(res == null ? "" : res)
    		.append("\r\n")
    		.append("[os]")
    		.append("\r\n")
    		.append(os == null ? "" : os)
    		.append("\r\n")
    		.append("[browser]")
    		.append("\r\n")
    		.append(borwser == null ? "" : borwser)
    		.append("\r\n")
    		.append("[mobile]")
    		.append("\r\n")
    		.append(mobile == null ? "" : mobile)
    		.append("\r\n")
    		.append("[search_engine]")
    		.append("\r\n")
    		.append(searchEngine == null ? "" : searchEngine)
    		.append("\r\n");
    	
    	try {
			URI uri = AccessStatistics.getSetURI();
			PlatformTools.deleteFile(uri);
			PlatformTools.saveFileFromString(uri, sb.toString());
		} catch (IOException e) {
			logger.error("AccessAction:saveSetting", e);
			PlatformTools.setCookieMessage(response,LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_29"));
		}
	}

	@Override
	public void getAccessInfoDetail(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException {
		Condition resource = new Condition().setParamKey("target_url").makeLikeCondition(request);
		Condition os = new Condition().setParamKey("os").makeCommonCondition(request);
		Condition browser = new Condition().setParamKey("browser").makeCommonCondition(request);
		Condition mobile = new Condition().setParamKey("mobile").makeCommonCondition(request);
		Condition searchEngine = new Condition().setParamKey("search_engine").makeCommonCondition(request);
		Condition userAgent = new Condition().setParamKey("user_agent").makeLikeCondition(request);
		Condition ip = new Condition().setParamKey("ip").makeLikeCondition(request);
		Condition startTime = new Condition().setParamKey("stime").makeSelfDefinedCondition(request, "vtime", ">");
		Condition endTime = new Condition().setParamKey("etime").makeSelfDefinedCondition(request, "vtime", "<=");

    	String pageStr = request.getParameter(ParameterEnum.PAGE.toString());
    	Pages<List<AccessInfo>> pages = new Pages<List<AccessInfo>>(request);
    	pages.setCurrentPage(PlatformTools.page2Int(pageStr));
    	pages.setUrl("detail.jsp");

    	Map<String, String> params = new HashMap<String, String>();
    	StringBuilder sb = new StringBuilder();
    	Map<String, Object> c = new HashMap<String, Object>();
    	boolean cNull = resource.isEmpty() 
    			&& os.isEmpty()
    			&& browser.isEmpty()
    			&& mobile.isEmpty()
    			&& searchEngine.isEmpty()
    			&& userAgent.isEmpty()
    			&& ip.isEmpty()
    			&& startTime.isEmpty()
    			&& endTime.isEmpty();
    	if (cNull == false) {
    		sb.append(" where ");
    		resource.makePreparedSQLWithLeftLike(sb, params, c);
    		os.makePreparedSQL(sb, params, c);
    		browser.makePreparedSQL(sb, params, c);
    		mobile.makePreparedSQL(sb, params, c);
    		searchEngine.makePreparedSQL(sb, params, c);
    		userAgent.makePreparedSQLWithLike(sb, params, c);
    		ip.makePreparedSQLWithLike(sb, params, c);
    		Long st = 0L;
			String stParam = startTime.getParamValue();
    		try {
				st = PlatformTools.string2time(stParam, "yyyy-MM-dd HH:mm");
			} catch (ParseException e) {
				logger.error("Error on parsing start time.", e);
			}
    		startTime.setParamValue(st.toString());
    		startTime.makePreparedSQL(sb, params, c);
			params.put(startTime.getParamKey(), stParam);
			
    		Long et = 0L;
    		String etParam = endTime.getParamValue();
    		try {
				et = PlatformTools.string2time(etParam, "yyyy-MM-dd HH:mm");
			} catch (ParseException e) {
				logger.error("Error on parsing end time.", e);
			}
    		endTime.setParamValue(et.toString());
    		endTime.makePreparedSQL(sb, params, c);
			params.put(endTime.getParamKey(), etParam);
			
			pages.setParams(params);
    	}

    	try {
    		c.put("#condition", sb.toString());
    		ISingleValueAction sAction = 
    				PersistenceFactory.getInstance().getSingleValueAction();
			Integer rows = sAction.intAction("getAllRowsOfAccessInfo", c);
			if(rows == null){
				rows = 0;
			}
			pages.setRows(rows);

    		c.put(UserDetailEnum.PARAM_START_INDEX.toString(),
					pages.getStartNumber());
    		c.put(UserDetailEnum.PARAM_PAGE_SIZE.toString(),
					pages.getPageSize());
    		
    		IPojoAction<AccessInfo> acts = 
					PersistenceFactory.getInstance().getPojoAction();
			List<AccessInfo> l = acts.pojoListAction("findAccessInfoDetail", c);
			if (l != null && l.isEmpty() == false) {
				pages.setList(l);
			}
			
	    	request.setAttribute("attr_access_detail", pages);
		} catch (ExecuteSQLException e) {
			logger.error("[AccessAction:getAccessInfoDetail]", e);
			PlatformTools.setCookieMessage(response, LocaleToolkit.getLocaleString(request, "com.elvono.web.platform.access.AccessAction_info_30"));
		}
	}
	
	public static String vmSelectHtml(String selectName, String selectValue,
			List<String> keys, Map<String, String> map) {
		if (PlatformTools.isNull(selectName)
				|| keys == null || keys.isEmpty()
				|| map == null || map.isEmpty()) {
			return "";
		}

		String value = null;
		StringBuilder sb = new StringBuilder();
		sb.append("<select name=\"").append(selectName)
				.append("\" class=\"input-sm input_width_1\">");
		sb.append("<option value=\"\">&nbsp;</option>").append("\r\n");
		for (String key : keys) {
			value = map.get(key);
			
			if (PlatformTools.isNull(key) || PlatformTools.isNull(value)) {
				continue;
			}
			
			sb.append("<option value=\"").append(value).append("\"");
			if (PlatformTools.isNull(selectValue) == false
					&& value.equals(selectValue)) {
				sb.append(" selected=\"selected\" ");
			}
			sb.append(">").append(value).append("</option>").append("\r\n");
		}
		sb.append("</select>");
		
		return sb.toString();
	}
	
	public static String vlSelectHtml(String selectName, String selectValue,
			List<String> values) {
		if (PlatformTools.isNull(selectName)
				|| values == null || values.isEmpty()) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		sb.append("<select name=\"").append(selectName)
				.append("\" class=\"input-sm input_width_1\">");
		sb.append("<option value=\"\">&nbsp;</option>").append("\r\n");
		for (String key : values) {
			if (PlatformTools.isNull(key)) {
				continue;
			}
			
			sb.append("<option value=\"").append(key).append("\"");
			if (PlatformTools.isNull(selectValue) == false
					&& key.equals(selectValue)) {
				sb.append(" selected=\"selected\" ");
			}
			sb.append(">").append(key).append("</option>").append("\r\n");
		}
		sb.append("</select>");
		
		return sb.toString();
	}
	
}
