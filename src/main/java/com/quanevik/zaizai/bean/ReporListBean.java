package com.quanevik.zaizai.bean;

import java.util.ArrayList;

/**
 * The same class serves as the response, the payload and each report_type_list entry.
 */
public class ReporListBean extends BaseBean {
//    data 返回数据结构
//    report_type_list 举报类型列表
//    report_type_id 举报类型id
//    report_type 举报类型

    public String report_type;
    public String report_type_id;
    public ArrayList<ReporListBean> report_type_list;
    public ReporListBean data;
}
