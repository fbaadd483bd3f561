/*
 * Saves one operation audit record on a background thread: the record is fixed at construction,
 * and run() looks up the spOperationAuditBizc bean and passes the record to addUserAuditInfo.
 * Every exception is caught and logged together with the record's text, so a failed save is only
 * logged and is not retried.
 */
package com.xc.opal.security.helper;

import com.xc.opal.base.common.ApplicationHelper;
import com.xc.opal.security.audit.bizc.ISpOperationAuditBizc;
import com.xc.opal.security.vo.SeOperationAuditLog;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * <b>中文类名：</b>操作日志辅助类<br/> 
 * <b>概要说明：</b>操作日志辅助类<br/>
 *
 */
public class SpOperationAuditWorker implements Runnable{
	
	// 日志打印对象
	private static final Log logger = LogFactory.getLog(SpOperationAuditWorker.class);

	// 操作审计日志
	private SeOperationAuditLog operationAuditLog = null;

	/**
	 * 构造函数
	 * <pre><b>方法描述：</b>
	 * 构造函数
	 * </pre>
	 *
	 * @param operationAuditLog operationAuditLog
	 */
	public SpOperationAuditWorker(SeOperationAuditLog operationAuditLog) {
		super();
		this.operationAuditLog = operationAuditLog;
	}
	
	/**
	 * run方法
	 * <pre><b>方法描述：</b>
	 * 保存操作审计日志
	 * </pre>
	 *
	 */
	@Override
	public void run() {
		try {
			// Sets this class's loader as the running thread's context class loader before the
			// bean lookup, and it stays set on that thread afterwards.
			Thread.currentThread().setContextClassLoader(SpOperationAuditWorker.class.getClassLoader());
			// 记录操作日志信息
			ISpOperationAuditBizc operationAuditBizc = (ISpOperationAuditBizc)ApplicationHelper.getApplicationContext().getBean("spOperationAuditBizc");
			operationAuditBizc.addUserAuditInfo(operationAuditLog);
		} catch (Exception e) {
			e.printStackTrace();
			// The record's toString is part of the message, so the failed record's contents can be
			// read from the log.
			logger.error("记录操作审计信息异常！【"+operationAuditLog.toString()+"】",e);
		}
	}

}
