/*
 * Mutable section descriptor holding a list of FunctionList entries plus page, section and
 * section-name strings, each with a getter and setter. Unlike agreement or appConfig, it can be
 * built or edited in code. setFunctionList keeps the given list itself, so later changes to that
 * list show through.
 */
package com.gallatix.bank.entity.transcode.ejyhappinit;

import java.util.List;

public class appFunctionArea {

    private List<FunctionList> functionList;
    private String page;
    private String section;
    private String sectionName;

    public List<FunctionList> getFunctionList() {
        return functionList;
    }

    public String getPage() {
        return page;
    }

    public String getSection() {
        return section;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setFunctionList(List<FunctionList> functionList) {
        this.functionList = functionList;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }
}
