/*
 * Adds preview options to the file-system request: the file format, how many lines to read, the
 * field delimiter and whether the first line holds the column names.
 */
package com.obvono.dipper.executor.proxy.api.req;

import com.obvono.dipper.executor.proxy.api.validation.ValidGroupEnum;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = false)
@Data
public class FilePreviewReq extends FileSystemReq {

    /**
     * Checked only when validation runs with the HiveDbNameMust group.
     */
    @NotNull(message = "文件格式必填", groups = ValidGroupEnum.HiveDbNameMust.class)
    private String fileType;

    /**
     * Defaults to one line, and a set value below 1 fails validation.
     */
    @Min(value = 1, message = "读取行数必须大于0")
    private Integer lineNum = 1;

    private String fieldDelimiter = "\t";

    private Boolean headAsColumn;
}
