/*
 * Declares the operation-audit service: one call loads every configured audit URL entry, and the
 * other stores one user operation log record.
 */
package com.xc.opal.security.audit.bizc;

import com.xc.opal.security.vo.SeOperationAuditLog;
import com.xc.opal.security.vo.SeOperationAuditUrls;

import java.util.List;

public interface ISpOperationAuditBizc {

    /**
     * 获取系统所有URL
     * 
     * @return
     */
    public List<SeOperationAuditUrls> getAllAuditUrls();

    /**
     * 增加用户日志信息
     */
    public void addUserAuditInfo(SeOperationAuditLog opaLog);

}
