/*
 * Relational database request carrying database, table, query, schema and paging fields. The row
 * window is computed from pageNum and pageSize rather than read from the stored startLine and
 * endLine.
 */
package com.obvono.dipper.executor.proxy.api.req;

import com.alibaba.fastjson.JSON;
import com.obvono.dipper.executor.proxy.api.validation.ValidGroupEnum;

import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class RDBReq extends ConnectReq {

    @NotNull(message = "数据库名不能为空")
    private String dbName;

    @NotNull(message = "数据库表名不能为空", groups = {ValidGroupEnum.RDBTableNameMust.class})
    private String tableName;

    private String tablePattern;

    private String query;

    private List<ParamsReq> schemaReqs;

    /**
     * Defaults to 10 rows; the Min constraint rejects values below 1 when validated.
     */
    @Min(value = 1, message = "查询数据量必须大于0")
    private Integer limit = 10;

    private String schemaName;

    private String keyword;

    private Integer pageNum = 1;

    private Integer pageSize = 10;

    private Integer startLine;

    private Integer endLine;

    public Integer getStartLine() {
        // 1-based first row of the page, for example pageNum 3 and pageSize 10 give (3-1)*10+1 =
        // 21. A null pageNum or pageSize throws on unboxing.
        return (pageNum - 1) * pageSize + 1;
    }

    public Integer getEndLine() {
        // Last row of the page, for example 3*10 = 30, so page 3 covers rows 21 to 30.
        return pageNum * pageSize;
    }

    private Integer tableType;

    private Integer viewType;

    public static void main(String[] args) {
        RDBReq rdbReq = new RDBReq();
        List<ParamsReq> schemaReqList = new ArrayList<>();
        ParamsReq paramsReq = new ParamsReq();
        paramsReq.setName("test");
        schemaReqList.add(paramsReq);
        schemaReqList.add(paramsReq);
        rdbReq.setSchemaReqs(schemaReqList);

        String json = JSON.toJSONString(rdbReq);
        System.out.println(json);
    }
}
