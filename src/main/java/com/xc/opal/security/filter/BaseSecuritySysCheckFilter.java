/*
 * Checks login submissions against the current application's security settings before the rest of
 * the chain runs; a login submission is a request whose URI contains "j_spring_security_check" and
 * whose j_username is not "sysadmin". The checks run in a fixed order: client IP against an allow
 * list, client-sent MAC values against a forbid list, time of day against allowed windows, day of
 * year against forbidden dates, then the weekend rule. Each check runs only when its setting is
 * on. The first failure forwards to the login page with a message and returns without continuing
 * the chain, and every other request passes through unchanged.
 */
package com.xc.opal.security.filter;

import com.xc.opal.base.exception.BaseAuthenticationException;
import com.xc.opal.base.utils.BaseUtils;
import com.xc.opal.interfaces.factory.OpalInterfacesFactory;
import com.xc.opal.interfaces.isc.ISecurityCfgService;
import com.xc.opal.security.authentication.BlockDate;
import com.xc.opal.security.authentication.BlockIP;
import com.xc.opal.security.authentication.BlockTime;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.web.filter.GenericFilterBean;

/** 
 * <B>系统级安全过滤器</B>
 */
public class BaseSecuritySysCheckFilter extends GenericFilterBean {
	
	private static Logger logger = LoggerFactory.getLogger(BaseSecuritySysCheckFilter.class);
	
	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		
		HttpServletRequest request=(HttpServletRequest)req;
		HttpServletResponse response=(HttpServletResponse)res;
		//用户名
		String userName=req.getParameter("j_username");
		
		//1.登陆操作验证ip、mac、时段、日期
		if((request.getRequestURI().indexOf("j_spring_security_check") >-1 ) &&!"sysadmin".equals(userName)){
			//获取系统默认安全配置
			ISecurityCfgService securityCfgService = OpalInterfacesFactory.instance().getISecurityCfgService();
			// The clock is read once, so the time, date and weekend checks all judge the same
			// instant.
			Date currDate=new Date();

			Calendar cal=Calendar.getInstance();
			cal.setTime(currDate);
			
			String appId = BaseUtils.getApplicationId();
			boolean ipCheck,macCheck,timeCheck,dateCheck,AllowWeekendLogin;
			// One flag serves every check, and each enabled check resets it first, so one check's
			// result never carries into the next.
			boolean valid=true;
			
			//2.1 IP校验是否需要
			ipCheck = securityCfgService.isIpCheck(appId);
			if(ipCheck){
				String clientIPAddr= request.getRemoteAddr();
				// The IP check denies by default: a blank remote address, a null allow list or no
				// matching entry all reject the login.
				valid = false;
				if(clientIPAddr!=null && !"".equals(clientIPAddr.trim())){
					// The remote address is split on ";", and it is enough for any one piece to
					// match any one allowed entry.
					String[] ips=clientIPAddr.split(";");
				
					String[] allowIps = securityCfgService.getAllowIps(appId);
					
					if(ips!=null && allowIps!= null){
						for (String ip : ips) {
							for (String allowIp : allowIps) {
								BlockIP blockIP = BlockIP.parseBlockIP(allowIp);
								if(blockIP.isValid(ip)){
									valid = true;
									break;
								}
							}
							//跳出最外层
							if(valid){
								// A match ends the outer loop as well, so no further pieces are
								// tested.
								break;
							}
						}
					}
				}
				//2.2验证IP是否合法
				if(!valid){
					authenticationException(request,response,"非法IP");
					return;
				}
			}
			
			//3.1 MAC校验是否需要
			macCheck = securityCfgService.isMacCheck(appId);
			if(macCheck){
				String clientMacAddr=req.getParameter("clientMacAddr");
				// The MAC check allows by default: a missing or blank clientMacAddr parameter or a
				// null forbid list lets the login through.
				valid = true;
				if(clientMacAddr!=null&&!"".equals(clientMacAddr.trim())){
					String[] macs=clientMacAddr.split(";");
					String[] forbidMacs = securityCfgService.getForbidMacs(appId);
					if(macs!=null && forbidMacs!=null){
						for (String mac : macs) {
							for (String forbidMac : forbidMacs) {
								// Both sides have ":" replaced by "-", so "AA:BB" matches a
								// forbidden "AA-BB"; the comparison stays case-sensitive.
								mac = mac.replace(":", "-");
								forbidMac = forbidMac.replace(":", "-");
								if(mac.equals(forbidMac)){
									valid = false;
									break;
								}
							}							
							//跳出最外层
							if(!valid){
								break;
							}
						}
					}}
				//3.2验证MAC是否合法
				if(!valid){
					authenticationException(request,response,"非法MAC");
					return;
				}
			}
			
			//4.1验证时间是否需要
			timeCheck = securityCfgService.isTimeCheck(appId);
			if(timeCheck){
				//4.2判断时间是否合法
				valid = false;
				String[] allowTimes=securityCfgService.getAllowTimes(appId);
				// A null window list leaves the flag false, so the login is refused.
				if(allowTimes!=null){
					
					int second=cal.get(Calendar.HOUR_OF_DAY)*60;
					// This gives seconds since midnight: at 14:30:15 it is 14*60=840, then
					// (840+30)*60+15=52215.
					second=(second+cal.get(Calendar.MINUTE))*60+cal.get(Calendar.SECOND);
					for (String allowTime : allowTimes) {
						BlockTime bt = BlockTime.parseBlockTime(allowTime);
						if(bt.isValid(second)){
							valid = true;
							break;
						}
					}
					
				}
				if(!valid){
					authenticationException(request,response,"当前时间段不允许登录");
					return;
				}
			}
			
			//5.1验证日期是否需要
			dateCheck = securityCfgService.isDateCheck(appId);
			if(dateCheck){
				valid=true;
				String[] forbidDates = securityCfgService.getForbidDates(appId);
				if(forbidDates!=null){
					
					// DAY_OF_YEAR counts from 1, so 1 February is 32; a match with any forbidden
					// entry rejects, and a null list passes.
					int d=cal.get(Calendar.DAY_OF_YEAR);
					for (String forbidDate : forbidDates) {
						BlockDate bt = BlockDate.parseBlockDate(forbidDate);
						if(bt.isValid(d)){
							valid = false;
							break;
						}
					}
				}
				if(!valid){
					authenticationException(request,response,"当前日期不允许登录");
					return;
				}
			}
			
			//6.1周末是否允许登录  true  允许
			AllowWeekendLogin = securityCfgService.allowWeekendLogin(appId);
			if(!AllowWeekendLogin){
				// Calendar.getInstance uses the JVM default time zone and locale, so Saturday and
				// Sunday are judged in that zone.
				int d=cal.get(Calendar.DAY_OF_WEEK);
				if ((d==Calendar.SUNDAY)||(d==Calendar.SATURDAY)) {
					authenticationException(request,response,"周末不允许登录");
					return;
				}
			}
			
		}
		//放行
		chain.doFilter(req,res);
		
	}
	
	/**
	 * Stores an AccessDeniedException under the request key Spring Security uses for the last
	 * authentication exception, then forwards to /login1.jsp?error=true. A ServletException or
	 * IOException from the forward is only printed, and each caller returns right after, so the
	 * chain never resumes for a rejected login.
	 */
	private void authenticationException(HttpServletRequest request,HttpServletResponse response,String msg){
		request.setAttribute("SPRING_SECURITY_LAST_EXCEPTION", new AccessDeniedException(msg));
		try {
			request.getRequestDispatcher("/login1.jsp?error=true").forward(request, response);
			throw new BaseAuthenticationException(msg);
		} catch (ServletException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
