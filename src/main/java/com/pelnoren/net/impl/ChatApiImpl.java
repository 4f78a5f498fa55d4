/*
 * Implements ChatApi for a customer-service chat client by turning each call into an HTTP request
 * through HttpClient and reporting the outcome through a ResultCallback. Most methods post a
 * String form map, parse the reply into an ApiResponse envelope, and on code 0 turn its data into
 * a model with GsonHelper. Other codes become an ApiException carrying the server message. The two
 * upload methods use a raw OkHttp Callback and fastjson instead, and first build a ChatMessage
 * through buildMessage, which reads the customer, robot, account and chat session from the ChatSdk
 * session store. The stored Context is the only shared state, and buildMessage is its only user.
 */
package com.pelnoren.net.impl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelnoren.sdk.ChatSdk;
import com.pelnoren.sdk.http.ApiException;
import com.pelnoren.sdk.http.ApiResponse;
import com.pelnoren.sdk.http.HttpClient;
import com.pelnoren.sdk.callback.ResultCallback;
import com.pelnoren.sdk.model.Account;
import com.pelnoren.sdk.model.Channel;
import com.pelnoren.sdk.model.ChannelConfig;
import com.pelnoren.sdk.model.ChannelOption;
import com.pelnoren.sdk.model.ChatMessage;
import com.pelnoren.sdk.model.ChatSession;
import com.pelnoren.sdk.model.ChatSession2;
import com.pelnoren.sdk.model.Company;
import com.pelnoren.sdk.model.Customer;
import com.pelnoren.sdk.model.Settings2;
import com.pelnoren.sdk.model.User;
import com.pelnoren.sdk.net.ChatApi;
import com.pelnoren.sdk.util.ApiPaths;
import com.pelnoren.sdk.util.AppConfig;
import com.pelnoren.sdk.util.GsonHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every API method returns as soon as the request is started and gives no return value; the result
 * or error arrives later through the callback it was given.
 */
public class ChatApiImpl implements ChatApi {
	/**
	 * Kept only so buildMessage can call ChatSdk.getInstance(context); none of the request methods
	 * read it.
	 */
	private Context context;
	/**
	 * Being private, this constructor stops outside callers from making an instance with no
	 * Context, which buildMessage would need.
	 */
	private ChatApiImpl(){
		
	}
	/**
	 * The Context given here is passed to ChatSdk.getInstance on every buildMessage call, so it
	 * must stay valid for as long as uploads can be made.
	 */
	public ChatApiImpl(Context context){
		this.context = context;
	}
	@Override
	public void getAccountByThirdId(String thirdId,final ResultCallback<Account> callback) {
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put("thirdId", thirdId);
		HttpClient.postForm(ApiPaths.ACCOUNT_BY_THIRD_ID, parameters, new HttpClient.HttpCallback() {
			
			@Override
			public void onSuccess(String result) {
				// The whole body is first parsed as the generic envelope, and the typed payload is
				// parsed from getData() only after the code check. A failed request therefore
				// never tries to build an Account.
				ApiResponse response = GsonHelper.fromJson(result, ApiResponse.class);
				// Zero is the only success code: any other value, for example 1 or -1, goes to
				// onFailure, with the server message used both as the exception text and as the
				// message argument.
				if(response.getCode() == 0){
					Account account = GsonHelper.fromJson(response.getData(), Account.class);
					callback.onSuccess(account);
				}else{
					callback.onFailure(new ApiException(response.getMessage()), response.getMessage());
				}
			}
			
			@Override
			public void onFailure(Exception e, String message) {
				// The transport's own message is replaced by a fixed Chinese network-error text
				// for display, while the exception e still carries the underlying detail.
				callback.onFailure(e, "网络异常");
			}
		});
	}	
	
	@Override
	public void uploadImageMessage(String filePath,String messageType,final ResultCallback<ChatMessage> callback) {		
		final ChatMessage message = buildMessage("I");
		// upload type 2: image
		HttpClient.uploadFile(filePath, 2, new Callback() {
			
			@Override
			public void onResponse(Call call, final Response response) throws IOException {					
				// The reply is read with fastjson, not GsonHelper. response.body().string()
				// consumes the body, so it is read once into json and every later field comes from
				// that object.
				JSONObject json = JSONObject.parseObject(response.body().string());
				Integer code = json.getInteger("code");
				// Code is boxed, so a reply with no code field gives null and takes the failure
				// branch just like a non-zero code.
				if(code != null && code == 0){					
					// The URL is taken from fullPath inside the data object. It is stored both on
					// the message and inside its JSON content.
					String url = JSONObject.parseObject(json.getString("data")).getString("fullPath");
					message.setUrl(url); 
					// Name and size come from the local file after the upload finishes;
					// File.length() returns 0 if the path no longer exists.
					File file = new File(filePath);					
					Map<String,Object> map = new HashMap<String,Object>();
					map.put("url", url);
					map.put("name", file.getName());
					map.put("size", file.length());
					map.put("messageId", message.getMessageId());
					map.put("messageType", message.getMessageType());
					// Content becomes a JSON object such as
					// {"url":"…","name":"a.jpg","size":2048,"messageId":"…","messageType":"I"}.
					// Key order follows HashMap iteration, not the order of the put calls.
					String content = JSON.toJSONString(map);
					message.setContent(content); 
					// The message is only returned here, not sent. The caller receives it with url
					// and content filled and with status still 0 from buildMessage.
					callback.onSuccess(message);
				}else{
					callback.onFailure(new ApiException(json.getString("message")), json.getString("message"));
				}				
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				// Unlike the form requests, upload failures pass e.getMessage() straight through,
				// and that text may be null.
				callback.onFailure(e, e.getMessage());
			}
		});		
	}
	@Override
	public void uploadFileMessage(String filePath,String messageType,final ResultCallback<ChatMessage> callback) {
		final ChatMessage message = buildMessage("F");
		// upload type 3: file
		HttpClient.uploadFile(filePath, 3, new Callback() {
			
			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				// As with images, the body is read once and parsed with fastjson, and a missing or
				// non-zero code leads to onFailure with the server's message field.
				JSONObject json = JSONObject.parseObject(response.body().string());
				Integer code = json.getInteger("code");
				if(code != null && code == 0){
					String url = JSONObject.parseObject(json.getString("data")).getString("fullPath");
					message.setUrl(url);
					File file = new File(filePath);					
					Map<String,Object> map = new HashMap<String,Object>();
					map.put("url", url);
					map.put("name", file.getName());
					map.put("size", file.length());
					map.put("messageId", message.getMessageId());
					map.put("messageType", message.getMessageType());
					String content = JSON.toJSONString(map);
					message.setContent(content); 
					callback.onSuccess(message);
				}else{
					callback.onFailure(new ApiException(json.getString("message")), json.getString("message"));
				}
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				callback.onFailure(e, e.getMessage());
			}
		});
	}	
	
	@Override
	public void getCustomer(Long companyId, String customerCode, Long channelId,final ResultCallback<Customer> callback) {
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put("companyId", "" + companyId);
		parameters.put("customerCode", customerCode);
		parameters.put("channelId", "" + channelId);
		HttpClient.postForm(ApiPaths.CUSTOMER, parameters, new HttpClient.HttpCallback() {
			
			@Override
			public void onSuccess(String result) {
				ApiResponse response = GsonHelper.fromJson(result, ApiResponse.class);
				if(response.getCode() == 0){
					Customer customer = GsonHelper.fromJson(response.getData(), Customer.class);
					callback.onSuccess(customer);
				}else{
					callback.onFailure(new ApiException(response.getMessage()), response.getMessage());
				}
			}
			@Override
			public void onFailure(Exception e, String message) {
				callback.onFailure(e, "网络异常");
			}
		});
	}

	@Override
	public void getCompany(Long companyId,final ResultCallback<Company> callback) {
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put("companyId", "" + companyId);
		HttpClient.postForm(ApiPaths.COMPANY, parameters, new HttpClient.HttpCallback() {
			
			@Override
			public void onSuccess(String result) {
				ApiResponse response = GsonHelper.fromJson(result, ApiResponse.class);
				if(response.getCode() == 0){
					Company company = GsonHelper.fromJson(response.getData(), Company.class);
					callback.onSuccess(company);
				}else{
					callback.onFailure(new ApiException(response.getMessage()), response.getMessage());
				}
			}
			
			@Override
			public void onFailure(Exception e, String message) {
				callback.onFailure(e, "网络异常");
			}
		});
	}

	@Override
	public void getChannel(Long channelId,final ResultCallback<Channel> callback) {
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put("channelId", "" + channelId);
		HttpClient.postForm(ApiPaths.CHANNEL, parameters, new HttpClient.HttpCallback() {
			
			@Override
			public void onSuccess(String result) {
				ApiResponse response = GsonHelper.fromJson(result, ApiResponse.class);
				if(response.getCode() == 0){
					Channel channel = GsonHelper.fromJson(response.getData(), Channel.class);
					callback.onSuccess(channel);
				}else{
					callback.onFailure(new ApiException(response.getMessage()), response.getMessage());
				}
			}
			
			@Override
			public void onFailure(Exception e, String message) {
				callback.onFailure(e, "网络异常");
			}
		});
	}

	@Override
	public void getRobot(final Long robotId,final ResultCallback<ChatSession2> callback) {
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put("robotId", "" + robotId);
		HttpClient.postForm(ApiPaths.ROBOT, parameters, new HttpClient.HttpCallback() {
			
			@Override
			public void onSuccess(String result) {
				ApiResponse response = GsonHelper.fromJson(result, ApiResponse.class);
				if(response.getCode() == 0){
					ChatSession2 robot = GsonHelper.fromJson(response.getData(), ChatSession2.class);
					callback.onSuccess(robot);
				}else{
					callback.onFailure(new ApiException(response.getMessage()), response.getMessage());
				}
			}
			
			@Override
			public void onFailure(Exception e, String message) {
				callback.onFailure(e, "网络异常");
			}
		});
	}

	@Override
	public void getCustomerChannel(Long customerChannelId, String thirdId,final ResultCallback<ChatSession> callback) {
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put("customerChannelId", "" + customerChannelId);
		parameters.put("thirdId", thirdId);
		HttpClient.postForm(ApiPaths.CUSTOMER_CHANNEL, parameters, new HttpClient.HttpCallback() {
			
			@Override
			public void onSuccess(String result) {
				ApiResponse response = GsonHelper.fromJson(result, ApiResponse.class);
				if(response.getCode() == 0){
					ChatSession chatSession = GsonHelper.fromJson(response.getData(), ChatSession.class);
					callback.onSuccess(chatSession);
				}else{
					callback.onFailure(new ApiException(response.getMessage()), response.getMessage());
				}
			}
			
			@Override
			public void onFailure(Exception e, String message) {
				callback.onFailure(e, "网络异常");
			}
		});
	}

	@Override
	public void registerCustomer(Customer customer, final ResultCallback<ChatSession> callback) {
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put("customerId",""+customer.getCustomerId());
		parameters.put("customerChannelId",""+customer.getCustomerChannelId());
		parameters.put("customerCode",""+customer.getCustomerCode());
		// A missing nickname is replaced by a fixed Chinese visitor prefix followed by the
		// customer code, e.g. code "1001" gives that prefix then "1001". A null code yields the
		// prefix then "null".
		if(customer.getNickName() == null){
			parameters.put("nickName",""+"访客"+customer.getCustomerCode());
		}else{
			parameters.put("nickName",""+customer.getNickName());
		}		
		parameters.put("companyId",""+customer.getCompanyId());
		parameters.put("name",""+customer.getName());
		if(customer.getTel() != null){
			parameters.put("tel",""+customer.getTel());
		}
		if(customer.getEmail() != null){
			parameters.put("email",""+customer.getEmail());
		}
		parameters.put("sourceChannelId",""+customer.getSourceChannelId());
		parameters.put("thirdId",""+customer.getThirdId());
		// The terminal field is always the constant "APP", whatever the customer object holds.
		parameters.put("terminal", "APP");
		HttpClient.postForm(ApiPaths.REGISTER_CUSTOMER, parameters, new HttpClient.HttpCallback() {
			
			@Override
			public void onSuccess(String result) {
				ApiResponse response = GsonHelper.fromJson(result, ApiResponse.class);
				if(response.getCode() == 0){
					ChatSession chatSession = GsonHelper.fromJson(response.getData(), ChatSession.class);
					callback.onSuccess(chatSession);
				}else{
					callback.onFailure(new ApiException(response.getMessage()), response.getMessage());
				}
			}
			
			@Override
			public void onFailure(Exception e, String message) {
				callback.onFailure(e, "网络异常");
			}
		});
	}

	@Override
	public void updateCustomer(Customer customer, final ResultCallback<ChatSession> callback) {
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put("customerId",""+customer.getCustomerId());
		parameters.put("customerChannelId",""+customer.getCustomerChannelId());
		parameters.put("customerCode",""+customer.getCustomerCode());
		if(customer.getNickName() == null){
			parameters.put("nickName",""+"访客"+customer.getCustomerCode());
		}else{
			parameters.put("nickName",""+customer.getNickName());
		}
		parameters.put("companyId",""+customer.getCompanyId());
		parameters.put("name",""+customer.getName());
		if(customer.getTel() != null){
			parameters.put("tel",""+customer.getTel());
		}
		if(customer.getEmail() != null){
			parameters.put("email",""+customer.getEmail());
		}
		parameters.put("sourceChannelId",""+customer.getSourceChannelId());
		parameters.put("thirdId",""+customer.getThirdId());
		parameters.put("terminal", "APP");
		HttpClient.postForm(ApiPaths.UPDATE_CUSTOMER, parameters, new HttpClient.HttpCallback() {
			
			@Override
			public void onSuccess(String result) {
				ApiResponse response = GsonHelper.fromJson(result, ApiResponse.class);
				if(response.getCode() == 0){
					ChatSession chatSession = GsonHelper.fromJson(response.getData(), ChatSession.class);
					callback.onSuccess(chatSession);
				}else{
					callback.onFailure(new ApiException(response.getMessage()), response.getMessage());
				}
			}
			
			@Override
			public void onFailure(Exception e, String message) {
				callback.onFailure(e, "网络异常");
			}
		});
	}

	@Override
	public void createCustomerWithConsult(Customer customer, final ResultCallback<ChatSession> callback) {
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put("customerId",""+customer.getCustomerId());
		parameters.put("customerChannelId",""+customer.getCustomerChannelId());
		parameters.put("customerCode",""+customer.getCustomerCode());
		if(customer.getNickName() == null){
			parameters.put("nickName",""+"访客"+customer.getCustomerCode());
		}else{
			parameters.put("nickName",""+customer.getNickName());
		}
		parameters.put("companyId",""+customer.getCompanyId());
		parameters.put("name",""+customer.getName());
		if(customer.getTel() != null){
			parameters.put("tel",""+customer.getTel());
		}
		if(customer.getEmail() != null){
			parameters.put("email",""+customer.getEmail());
		}
		parameters.put("sourceChannelId",""+customer.getSourceChannelId());
		parameters.put("thirdId",""+customer.getThirdId());
		if(customer.getConsultId() != null 
				&& !"".equals(customer.getConsultId())){
			parameters.put("consultId",""+customer.getConsultId());
		}
		parameters.put("terminal", "APP");
		HttpClient.postForm(ApiPaths.CREATE_CUSTOMER_WITH_CONSULT, parameters, new HttpClient.HttpCallback() {
			
			@Override
			public void onSuccess(String result) {
				ApiResponse response = GsonHelper.fromJson(result, ApiResponse.class);
				if(response.getCode() == 0){
					ChatSession chatSession = GsonHelper.fromJson(response.getData(), ChatSession.class);
					callback.onSuccess(chatSession);
				}else{
					callback.onFailure(new ApiException(response.getMessage()), response.getMessage());
				}
			}
			
			@Override
			public void onFailure(Exception e, String message) {
				callback.onFailure(e, "网络异常");
			}
		});
	}

	@Override
	public void updateContinuityTimes(Long customerChannelId, Integer continuityTimes, Integer totalTimes,final ResultCallback<Boolean> callback) {
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put("customerChannelId",""+customerChannelId);
		parameters.put("continuityTimes",""+continuityTimes);
		parameters.put("totalTimes",""+totalTimes);
		HttpClient.postForm(ApiPaths.UPDATE_CONTINUITY_TIMES, parameters, new HttpClient.HttpCallback() {
			
			@Override
			public void onSuccess(String result) {
				ApiResponse response = GsonHelper.fromJson(result, ApiResponse.class);
				if(response.getCode() == 0){
					callback.onSuccess(true);
				}else{
					callback.onFailure(new ApiException(response.getMessage()), response.getMessage());
				}
			}
			
			@Override
			public void onFailure(Exception e, String message) {
				callback.onFailure(e, "网络异常");
			}
		});
	}

	@Override
	public void getUser(Long userId,final ResultCallback<User> callback) {
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put("userId", "" + userId);
		HttpClient.postForm(ApiPaths.USER, parameters, new HttpClient.HttpCallback() {
			
			@Override
			public void onSuccess(String result) {
				ApiResponse response = GsonHelper.fromJson(result, ApiResponse.class);
				if(response.getCode() == 0){
					User user = GsonHelper.fromJson(response.getData(), User.class);
					callback.onSuccess(user);
				}else{
					callback.onFailure(new ApiException(response.getMessage()), response.getMessage());
				}
			}
			
			@Override
			public void onFailure(Exception e, String message) {
				callback.onFailure(e, "网络异常");
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void listChannelOptions(Long channelId,final ResultCallback<List<ChannelOption>> callback) {
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put("channelId", "" + channelId);
		HttpClient.postForm(ApiPaths.CHANNEL_OPTIONS, parameters , new HttpClient.HttpCallback() {
			
			@Override
			public void onSuccess(String result) {
				ApiResponse response = GsonHelper.fromJson(result, ApiResponse.class);
				if(response.getCode() == 0){
					List<ChannelOption> channelOptions = GsonHelper.fromJsonList(response.getData(), ChannelOption.class);
					callback.onSuccess(channelOptions);
				}else{
					callback.onFailure(new ApiException(response.getMessage()), response.getMessage());
				}
			}
			
			@Override
			public void onFailure(Exception e, String message) {
				callback.onFailure(e, "网络异常");
			}
		});
	}

	@Override
	public void checkCustomerChannel(Long customerChannelId,final ResultCallback<Boolean> callback) {
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put("customerChannelId", "" + customerChannelId);
		HttpClient.postForm(ApiPaths.CHECK_CUSTOMER_CHANNEL, parameters , new HttpClient.HttpCallback() {
			
			@Override
			public void onSuccess(String result) {
				ApiResponse response = GsonHelper.fromJson(result, ApiResponse.class);
				if(response.getCode() == 0){					
					callback.onSuccess(true);
				}else{
					callback.onFailure(new ApiException(response.getMessage()), response.getMessage());
				}
			}
			
			@Override
			public void onFailure(Exception e, String message) {
				callback.onFailure(e, "网络异常");
			}
		});
	}

	@Override
	public void getSettings(Long companyId,final ResultCallback<Settings2> callback) {
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put("companyId", "" + companyId);
		HttpClient.postForm(ApiPaths.SETTINGS, parameters, new HttpClient.HttpCallback() {
			
			@Override
			public void onSuccess(String result) {
				ApiResponse response = GsonHelper.fromJson(result, ApiResponse.class);
				if(response.getCode() == 0){
					Settings2 settings = GsonHelper.fromJson(response.getData(), Settings2.class);
					callback.onSuccess(settings);
				}else{
					callback.onFailure(new ApiException(response.getMessage()), response.getMessage());
				}
			}
			
			@Override
			public void onFailure(Exception e, String message) {
				callback.onFailure(e, "网络异常");
			}
		});
	}

	@Override
	public void getChannelConfig(Long channelId,final ResultCallback<ChannelConfig> callback) {
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put("channelId", "" + channelId);
		HttpClient.postForm(ApiPaths.CHANNEL_CONFIG, parameters, new HttpClient.HttpCallback() {
			
			@Override
			public void onSuccess(String result) {
				ApiResponse response = GsonHelper.fromJson(result, ApiResponse.class);
				if(response.getCode() == 0){
					ChannelConfig channelConfig = GsonHelper.fromJson(response.getData(), ChannelConfig.class);
					callback.onSuccess(channelConfig);
				}else{
					callback.onFailure(new ApiException(response.getMessage()), response.getMessage());
				}
			}
			
			@Override
			public void onFailure(Exception e, String message) {
				callback.onFailure(e, "网络异常");
			}
		});
	}

	@Override
	public void updateSearchFlag(Integer searchFlag, Long customerChannelId,final ResultCallback<Boolean> callback) {
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put("searchFlag", "" + searchFlag);
		parameters.put("customerChannelId", "" + customerChannelId);
		HttpClient.postForm(ApiPaths.UPDATE_SEARCH_FLAG, parameters , new HttpClient.HttpCallback() {
			
			@Override
			public void onSuccess(String result) {
				ApiResponse response = GsonHelper.fromJson(result, ApiResponse.class);
				if(response.getCode() == 0){					
					callback.onSuccess(true);
				}else{
					callback.onFailure(new ApiException(response.getMessage()), response.getMessage());
				}
			}
			
			@Override
			public void onFailure(Exception e, String message) {
				callback.onFailure(e, "网络异常");
			}
		});
	}

	@Override
	public void closeSession(String sessionId,final ResultCallback<Boolean> callback) {
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put("sessionId", "" + sessionId);
		HttpClient.postForm(ApiPaths.CLOSE_SESSION, parameters , new HttpClient.HttpCallback() {
			
			@Override
			public void onSuccess(String result) {
				ApiResponse response = GsonHelper.fromJson(result, ApiResponse.class);
				if(response.getCode() == 0){					
					callback.onSuccess(true);
				}else{
					callback.onFailure(new ApiException(response.getMessage()), response.getMessage());
				}
			}
			
			@Override
			public void onFailure(Exception e, String message) {
				callback.onFailure(e, "网络异常");
			}
		});
	}

	@Override
	public void listMessages(String sessionId,Long customerChannelId,String messageId,Integer rows,
			final ResultCallback<List<ChatMessage>> callback) {
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put("sessionId", sessionId);
		parameters.put("customerChannelId", "" + customerChannelId);
		parameters.put("customerChannelId", "" + customerChannelId);
		parameters.put("messageId", messageId);
		parameters.put("rows", "" + rows);
		HttpClient.postForm(ApiPaths.LIST_MESSAGES, parameters ,new HttpClient.HttpCallback() {			
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String result) {
				ApiResponse response = GsonHelper.fromJson(result, ApiResponse.class);
				if(response.getCode() == 0){									
					List<ChatMessage> messages = GsonHelper.fromJsonList(response.getData(), ChatMessage.class);
					callback.onSuccess(messages);
				}else{
					callback.onFailure(new ApiException(response.getMessage()), response.getMessage());
				}
			}
			
			@Override
			public void onFailure(Exception e, String message) {
				callback.onFailure(e, "网络异常");
			}
		});
	}

	@Override
	public void listSessionMessages(Long customerChannelId, String sessionId,final ResultCallback<List<ChatMessage>> callback) {
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put("customerChannelId", "" + customerChannelId);		
		parameters.put("sessionId", sessionId);
		HttpClient.postForm(ApiPaths.LIST_SESSION_MESSAGES, parameters ,new HttpClient.HttpCallback() {			
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String result) {
				ApiResponse response = GsonHelper.fromJson(result, ApiResponse.class);
				if(response.getCode() == 0){					
					List<ChatMessage> chatMessages = GsonHelper.fromJsonList(response.getData(), ChatMessage.class);
					callback.onSuccess(chatMessages);
				}else{
					callback.onFailure(new ApiException(response.getMessage()), response.getMessage());
				}
			}
			
			@Override
			public void onFailure(Exception e, String message) {
				callback.onFailure(e, "网络异常");
			}
		});
	}

	@Override
	public void submitEvaluation(String evaluate, String tags, String remark,String sessionId,final ResultCallback<Boolean> callback) {
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put("evaluate", evaluate);
		parameters.put("tags", tags);
		parameters.put("remark", remark);
		parameters.put("sessionId", sessionId);
		HttpClient.postForm(ApiPaths.SUBMIT_EVALUATION, parameters ,new HttpClient.HttpCallback() {			
			@Override
			public void onSuccess(String result) {
				ApiResponse response = GsonHelper.fromJson(result, ApiResponse.class);
				if(response.getCode() == 0){										
					callback.onSuccess(true);
				}else{
					callback.onFailure(new ApiException(response.getMessage()), response.getMessage());
				}
			}
			
			@Override
			public void onFailure(Exception e, String message) {
				callback.onFailure(e, "网络异常");
			}
		});		
	}

	@Override
	public void createServiceTicket(String companyId, String customerChannelId,String customerId, String channelId, String context,String tel, String contactName, String email,final ResultCallback<Boolean> callback) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("companyId", companyId);
		parameters.put("customerChannelId", customerChannelId);
		parameters.put("customId", customerId);
		parameters.put("channelId", channelId);
		parameters.put("context", context);
		parameters.put("tel", tel);
		parameters.put("contactName", contactName);
		parameters.put("email", email);
		HttpClient.postForm(ApiPaths.CREATE_SERVICE_TICKET, parameters ,new HttpClient.HttpCallback() {			
			@Override
			public void onSuccess(String result) {
				ApiResponse response = GsonHelper.fromJson(result, ApiResponse.class);
				if(response.getCode() == 0){										
					callback.onSuccess(true);
				}else{
					callback.onFailure(new ApiException(response.getMessage()), response.getMessage());
				}
			}
			
			@Override
			public void onFailure(Exception e, String message) {
				callback.onFailure(e, "网络异常");
			}
		});	
	}
	@Override
	public void initSession(String robotId, String appId, String uniqueId,String initData, final ResultCallback<Boolean> callback) {
		Map<String, Object> parameters = new HashMap<String,Object>();
		parameters.put("robotId", robotId);
		parameters.put("userId", appId);
		parameters.put("sessionId", uniqueId);
		parameters.put("initData", initData);
		// When initData is null, an empty map is put in its place, so the body carries
		// "initData":{} instead of a null value that fastjson's default serialization leaves out.
		if(initData != null){
			parameters.put("initData", initData);
		}else{
			parameters.put("initData", new HashMap<String,String>());
		}
		
		// For robotId "7" the target is the base URL followed by "/api/robot/7/session/init". A
		// null robotId would put "null" into the path.
		HttpClient.postJson(AppConfig.getBaseUrl() + "/api/robot/" + robotId + "/session/init", 
				JSON.toJSONString(parameters), new HttpClient.HttpCallback() {
			
			@Override
			public void onSuccess(String result) {
				System.out.println(result);
				// This endpoint's reply is judged by a boolean "success" field, not by the
				// envelope code used elsewhere.
				JSONObject json = JSONObject.parseObject(result);
				// getBooleanValue gives false when the field is missing, so a reply without
				// "success" goes to onFailure.
				Boolean flag = json.getBooleanValue("success");
				if(flag){
					callback.onSuccess(true);
				}else{
					callback.onFailure(new ApiException(json.getString("message")), json.getString("message"));
				}
			}
			
			@Override
			public void onFailure(Exception e, String message) {
				callback.onFailure(e, "网络异常");
			}
		});
	}
	@Override
	public void evaluateRobotAnswer(String chatId, String channel,String robotId, Boolean isResolved) {
		Map<String,Object> parameters = new HashMap<String,Object>();
		parameters.put("chatId", chatId);
		parameters.put("channel", channel);
		parameters.put("robotId", robotId);
		parameters.put("isResolved", isResolved);
		HttpClient.postJson(AppConfig.getBaseUrl() + "/cloud/service/" + "evaluateRobotAnswer", 
				JSON.toJSONString(parameters), new HttpClient.HttpCallback() {
			
			@Override
			public void onSuccess(String result) {
			}
			
			@Override
			public void onFailure(Exception e, String message) {
			}
		});
	}
	
	/**
	 * Builds a customer-sent message from the ChatSdk session store, filling ids, sender data and
	 * the creation time. Customer, account and chat session must be non-null here, while the robot
	 * is optional.
	 */
	public ChatMessage buildMessage(String messageType){
		Customer customer = ChatSdk.getInstance(context).getSessionStore().getCustomer();
		ChatSession2 robot = ChatSdk.getInstance(context).getSessionStore().getRobot();
		Account account = ChatSdk.getInstance(context).getSessionStore().getAccount();
		ChatSession chatSession = ChatSdk.getInstance(context).getSessionStore().getChatSession();
		ChatMessage message = new ChatMessage();
		// A random UUID with its dashes removed gives a 32-character hexadecimal message id.
		message.setMessageId(UUID.randomUUID().toString().replaceAll("-", ""));
		message.setSessionId(chatSession.getSessionId());
		message.setCustomerId(customer.getCustomerId());
		message.setCustomerChannelId(customer.getCustomerChannelId());
		message.setCompanyId(customer.getCompanyId());
		// Sender type "C" marks the customer side. The sender id below is the customer-channel id,
		// not the customer id.
		message.setSenderType("C");
		message.setMessageType(messageType);	
		message.setStatus(0);
		message.setSenderId(customer.getCustomerChannelId());
		message.setSenderName(customer.getName());
		message.setSenderAvatar(customer.getAvatar());
		// The creation time is epoch milliseconds taken at build time, before any upload has
		// finished.
		message.setCreateTime(new Date().getTime());
		message.setReadTime((Long)null);	
		message.setUpdateTime((Long)null);	
		// The robot id is set only when a robot is stored; otherwise it stays whatever ChatMessage
		// defaults to.
		if(robot != null){
			message.setRobotId(robot.getId());
		}
		message.setAppId(account.getAppId());
		message.setAppName(account.getAppName());		
		return message;
	}
}
