/*
 * Copies a SearchModel into three request types (SearchRequest, BillAbandonSearchModel and
 * BillUpdateSearchModel) by the same field-by-field recipe. Each method returns null for a null
 * input. Otherwise it builds a fresh target, copies the three filter-group lists as new outer
 * ArrayLists and assigns the other fields directly. The methods hold no state of their own and
 * differ only in the target type they construct.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.esutils.bean.SearchFilter;
import com.calnelor.phoenix.esutils.bean.SearchModel;
import com.calnelor.receipt.vo.BillAbandonSearchModel;
import com.calnelor.receipt.vo.BillUpdateSearchModel;
import com.calnelor.receipt.vo.request.SearchRequest;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean, so callers obtain it through the SearchModelMapper interface it
 * implements.
 */
@Component
public class SearchModelMapperImpl implements SearchModelMapper {

    @Override
    public SearchRequest mapToSearchRequest(SearchModel searchModel) {
        // A null model yields null rather than an empty request, so callers must check the result
        // before using it.
        if ( searchModel == null ) {
            return null;
        }

        SearchRequest searchRequest = new SearchRequest();

        // Each group list is a list of filter lists. new ArrayList copies only the outer list, so
        // the inner filter lists and their SearchFilter objects stay shared with the source model.
        List<List<SearchFilter>> groups = searchModel.getGroups();
        // When the source has no groups the setter is skipped, leaving the target's groups at
        // whatever a new SearchRequest starts with.
        if ( groups != null ) {
            searchRequest.setGroups( new ArrayList<List<SearchFilter>>( groups ) );
        }
        // Sort, paging, index and type values are assigned as they are, with no defaulting or
        // range check.
        searchRequest.setSort( searchModel.getSort() );
        searchRequest.setPageNo( searchModel.getPageNo() );
        searchRequest.setPageSize( searchModel.getPageSize() );
        searchRequest.setIndex( searchModel.getIndex() );
        searchRequest.setType( searchModel.getType() );
        searchRequest.setChildType( searchModel.getChildType() );
        List<List<SearchFilter>> childGroups = searchModel.getChildGroups();
        if ( childGroups != null ) {
            searchRequest.setChildGroups( new ArrayList<List<SearchFilter>>( childGroups ) );
        }
        // Authorization groups follow the same shallow-copy rule as groups and childGroups, so
        // adding a group to the result's outer list does not change the source model's list.
        List<List<SearchFilter>> authorizationGroups = searchModel.getAuthorizationGroups();
        if ( authorizationGroups != null ) {
            searchRequest.setAuthorizationGroups( new ArrayList<List<SearchFilter>>( authorizationGroups ) );
        }

        return searchRequest;
    }

    /**
     * Copies exactly the same nine fields as mapToSearchRequest, with the same null handling, but
     * into a BillAbandonSearchModel.
     */
    @Override
    public BillAbandonSearchModel mapToAbandonSearchModel(SearchModel searchModel) {
        if ( searchModel == null ) {
            return null;
        }

        BillAbandonSearchModel billAbandonSearchModel = new BillAbandonSearchModel();

        List<List<SearchFilter>> groups = searchModel.getGroups();
        if ( groups != null ) {
            billAbandonSearchModel.setGroups( new ArrayList<List<SearchFilter>>( groups ) );
        }
        billAbandonSearchModel.setSort( searchModel.getSort() );
        billAbandonSearchModel.setPageNo( searchModel.getPageNo() );
        billAbandonSearchModel.setPageSize( searchModel.getPageSize() );
        billAbandonSearchModel.setIndex( searchModel.getIndex() );
        billAbandonSearchModel.setType( searchModel.getType() );
        billAbandonSearchModel.setChildType( searchModel.getChildType() );
        List<List<SearchFilter>> childGroups = searchModel.getChildGroups();
        if ( childGroups != null ) {
            billAbandonSearchModel.setChildGroups( new ArrayList<List<SearchFilter>>( childGroups ) );
        }
        List<List<SearchFilter>> authorizationGroups = searchModel.getAuthorizationGroups();
        if ( authorizationGroups != null ) {
            billAbandonSearchModel.setAuthorizationGroups( new ArrayList<List<SearchFilter>>( authorizationGroups ) );
        }

        return billAbandonSearchModel;
    }

    /**
     * A third copy of the same nine fields, into a BillUpdateSearchModel. A null input again
     * returns null, and null group lists are skipped.
     */
    @Override
    public BillUpdateSearchModel mapToUpdateSearchModel(SearchModel searchModel) {
        if ( searchModel == null ) {
            return null;
        }

        BillUpdateSearchModel billUpdateSearchModel = new BillUpdateSearchModel();

        List<List<SearchFilter>> groups = searchModel.getGroups();
        if ( groups != null ) {
            billUpdateSearchModel.setGroups( new ArrayList<List<SearchFilter>>( groups ) );
        }
        billUpdateSearchModel.setSort( searchModel.getSort() );
        billUpdateSearchModel.setPageNo( searchModel.getPageNo() );
        billUpdateSearchModel.setPageSize( searchModel.getPageSize() );
        billUpdateSearchModel.setIndex( searchModel.getIndex() );
        billUpdateSearchModel.setType( searchModel.getType() );
        billUpdateSearchModel.setChildType( searchModel.getChildType() );
        List<List<SearchFilter>> childGroups = searchModel.getChildGroups();
        if ( childGroups != null ) {
            billUpdateSearchModel.setChildGroups( new ArrayList<List<SearchFilter>>( childGroups ) );
        }
        List<List<SearchFilter>> authorizationGroups = searchModel.getAuthorizationGroups();
        if ( authorizationGroups != null ) {
            billUpdateSearchModel.setAuthorizationGroups( new ArrayList<List<SearchFilter>>( authorizationGroups ) );
        }

        return billUpdateSearchModel;
    }
}
