/*
 * Implements the operation-audit service over plain JDBC through an injected JdbcTemplate.
 * addUserAuditInfo writes one row into SP_OPERATION_AUDIT_LOG, and getAllAuditUrls reads every row
 * of SP_OPERATION_AUDIT_URLS into value objects. The class-level @Transactional makes each public
 * method run inside a Spring transaction when it is called through the Spring proxy.
 */
package com.xc.opal.security.audit.bizc;

import com.xc.opal.base.utils.BaseUtils;
import com.xc.opal.security.vo.SeOperationAuditLog;
import com.xc.opal.security.vo.SeOperationAuditUrls;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class SpOperationAuditBizc implements ISpOperationAuditBizc {

	
	@Autowired
	private JdbcTemplate jdbcTemplate;
	/**
	 * 增加用户日志
	 */
	public void addUserAuditInfo(final SeOperationAuditLog opaLog) {
    	// The database supplies id through uuid() and audit_time through SYSDATE(). The remaining
    	// seventeen placeholders map in order to the seventeen getter values in the array below,
    	// so adding or moving a column means changing both lists together.
    	String sql =
    			  "INSERT INTO SP_OPERATION_AUDIT_LOG(id,log_type,user_id,user_no,user_name,\n"
    			+ "dept_id,dept_no,dept_name,org_id,org_no,\n"
    			+ "org_name,user_ip,operation_result,operation_content,\n"
    			+ "operation_data,operation_result_data,operation_exception,operation_url,audit_time)  VALUES (uuid(),?,?,?,?,?,?,?,?,?,?," +
    			"?,?,?,?,?,?,?,SYSDATE())";
    	this.jdbcTemplate.update( sql
    			   ,new Object[]{opaLog.getLogType(),opaLog.getUserId(),opaLog.getUserNo(),opaLog.getUserName(),
    			                 opaLog.getDeptId(),opaLog.getDeptNo(),opaLog.getDeptName(),opaLog.getOrgId(),opaLog.getOrgNo(),
    			                 opaLog.getOrgName(),opaLog.getUserIp(),opaLog.getOperationResult(),opaLog.getOperationContent(),
    			                 opaLog.getOperationData(),opaLog.getOperationResultData(),opaLog.getOperationException(),opaLog.getOperationUrl()
    			                }
        		);
	}
	/**
	 * 获取系统所有URL
	 */
	public List<SeOperationAuditUrls> getAllAuditUrls() {
		
		// Rows are ordered by bundle_context and then by longer function_url first, so a caller
		// that stops at the first match within a context meets the longest URL before shorter
		// ones.
		String sql = "SELECT a.id, a.bundle_context, a.function_url, a.function_name, a.remark,a.FUNCTION_TYPE,a.IS_AUDIT\n" +
					 "  FROM SP_OPERATION_AUDIT_URLS a\n" +
					 " order by a.bundle_context, length(a.function_url) desc";
		 // The query takes no parameters. The anonymous RowMapper copies each row column by column
		 // into a new SeOperationAuditUrls, and an empty table yields an empty list.
		 List<SeOperationAuditUrls> auditUrls  =  this.jdbcTemplate.query(sql, new Object[] {} ,
				 new RowMapper<SeOperationAuditUrls>(){
					public SeOperationAuditUrls mapRow(ResultSet rs, int rowNum) throws SQLException{
						SeOperationAuditUrls auditBundle =  new SeOperationAuditUrls();
						auditBundle.setId(rs.getString("id"));
						auditBundle.setBundleContext(rs.getString("bundle_context"));
						auditBundle.setFunctionUrl(rs.getString("function_url"));
						auditBundle.setFunctionName(rs.getString("function_name"));
						auditBundle.setRemark(rs.getString("remark"));
						auditBundle.setFunctionType(rs.getString("FUNCTION_TYPE"));
						auditBundle.setAudit(BaseUtils.getStrBooleanValue(rs.getString("IS_AUDIT")));
						return auditBundle;
					}
				});

		 return auditUrls;
		
	}

}
