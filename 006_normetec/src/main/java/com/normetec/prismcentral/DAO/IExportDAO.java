/*
 * Declares lookups of NatureExport entries through three overloads of getNaturesExport, which
 * differ by parameter types, and a list lookup for several nature codes.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismcentral.beans.NatureExport;

import java.util.List;
import java.util.Map;

public interface IExportDAO {

    Map<String, List<NatureExport>> getNaturesExport();

    List<NatureExport> getNaturesExport(Nature nature);

    NatureExport getNaturesExport(String codeNature, String format);

    List<NatureExport> getNatureExport(List<String> codeNature);
}
