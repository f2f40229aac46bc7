/*
 * Endpoint paths, grouped below by their first path segment: user accounts, postings, option lists
 * for pickers, dishes, news and talent.
 */
package com.example.zhao.constant;

/**
 * The backend's address and the paths of its endpoints; each path starts with "/" because
 * HttpClient appends it to HOST_URL as it is.
 */
public class UrlConstants {
	public static final String HOST_URL = "http://localhost:8080";

	/**
	 * Account endpoints for login, logout and registration.
	 */
	public static final String USERLOGIN = "/user/login";
	public static final String EXITUSERLOGIN = "/user/logout";
	public static final String USERREGISTER = "/user/register";

	/**
	 * Postings: the list, lookup by key or by account, deletion, the personal and company lists, a
	 * company's detail, and sending either kind.
	 */
	public static final String MESSAGEROOT_LIST = "/message/list";
	public static final String GETMESSAGEBYKEY = "/message/byKey";
	public static final String GETMESSAGEBYACCOUNTID = "/message/byAccount";
	public static final String DELETEMESSAGE = "/message/delete";
	public static final String PERSONALMESSAGE = "/message/personal";
	public static final String COMPANYMESSAGE = "/message/company";
	public static final String COMPANYDETAIL = "/message/companyDetail";
	public static final String SENDPERSONALMESSAGE = "/message/sendPersonal";
	public static final String SENDCOMPANYMESSAGE = "/message/sendCompany";

	/**
	 * Option lists behind the dropdowns: provinces, cities, jobs, salaries and caixi, plus ads.
	 */
	public static final String GETPROVINCE = "/area/provinces";
	public static final String GETCITY = "/area/cities";
	public static final String GETJOBMESSAGE = "/job/list";
	public static final String GETSALARY = "/salary/list";
	public static final String GETALLCAIXI = "/caixi/list";
	public static final String GETAD = "/ad/list";

	/**
	 * Dish lists, a dish's detail and its comments.
	 */
	public static final String FOODROOT_LIST = "/food/caixi";
	public static final String FOODCHILD_LIST = "/food/dishes";
	public static final String FOODDETAILS = "/food/detail";
	public static final String FOODCOMMENTS = "/food/comments";

	/**
	 * The news list, one article and its comments.
	 */
	public static final String NEWSLIST = "/news/list";
	public static final String NEWSDETAILS = "/news/detail";
	public static final String NEWSCOMMENTS = "/news/comments";

	/**
	 * The talent list and one talent's detail.
	 */
	public static final String TALENTSALE = "/talent/list";
	public static final String TALENTSALEDETAILS = "/talent/detail";
}
