/*
 * Implements the team REST operations as HTTP calls that either send form maps or build query
 * strings, then turn the JSON reply into model objects. Most methods follow one path: assemble a
 * URL or a key/value map, call the matching Http verb, and parse the body with JsonUtil. Any parse
 * failure becomes an MCJSONException, which carries no cause. Two private reflection helpers turn
 * public fields of a model object into either a request map or a query string, using a Gson
 * SerializedName value when present. The class keeps no state beyond a log tag, so calls can be
 * made in any order.
 */
package com.belrevex.teamun.rest;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCLog;
import com.belrevex.teamun.core.exception.MCJSONException;
import com.belrevex.teamun.core.http.CustomMultiPartEntity;
import com.belrevex.teamun.core.http.Http;
import com.belrevex.teamun.core.http.JsonUtil;
import com.belrevex.teamun.model.action.Action;
import com.belrevex.teamun.model.team.Comment;
import com.belrevex.teamun.model.team.CreatTeam;
import com.belrevex.teamun.model.team.HonorInfo;
import com.belrevex.teamun.model.team.HonorOrder;
import com.belrevex.teamun.model.team.MemberContent;
import com.belrevex.teamun.model.team.Message;
import com.belrevex.teamun.model.team.Notice;
import com.belrevex.teamun.model.team.NoticeList;
import com.belrevex.teamun.model.team.PhotoInfo;
import com.belrevex.teamun.model.team.TeamActionPara;
import com.belrevex.teamun.model.team.TeamDetail;
import com.belrevex.teamun.model.team.TeamListContent;
import com.belrevex.teamun.model.team.TeamListItem;
import com.belrevex.teamun.model.team.TeamListPrameter;
import com.belrevex.teamun.model.team.TeamRest;
import com.belrevex.teamun.model.team.TeamTrendsItem;
import com.belrevex.teamun.model.team.TeamUser;
import com.belrevex.teamun.model.user.ImageUrl;
import com.belrevex.teamun.util.StringUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamRestImpl implements TeamRest
{
	/**
	 * Log tag for this class, derived from the simple class name so it follows a rename.
	 */
	private static final String TAG = TeamRestImpl.class.getSimpleName();
    /**
     * Sends every public field of the CreatTeam as form data through objectToMap and parses the
     * reply into a fresh CreatTeam rather than updating the argument.
     */
    @Override
    public CreatTeam createTeam(CreatTeam createTeam) throws MCException
    {
        String json = Http.post ("http://api.example/v1.0.3/tribes", objectToMap (createTeam));                
        try
        {
            return JsonUtil.fromJson(json, CreatTeam.class);
        }
		catch ( Exception e )
		{
			throw new MCJSONException();
		} 
    }


    /**
     * Builds the query string from the parameter object's non-null public fields through
     * createGetPara, so fields left null are simply not sent.
     */
    @Override
    public TeamListContent getTeamList(TeamListPrameter prameter) throws MCException
    {
    	
	  
        String json = Http.get ( createGetPara("http://api.example/v1.0.3/tribes",prameter));
        
        // Logs the raw reply body at info level before parsing, which helps when the parse below
        // fails and only MCJSONException reaches the caller.
        MCLog.i(TAG, "getTeamListJSON="+json);
        try
        {
            return JsonUtil.fromJson(json, TeamListContent.class);
        }
		catch ( Exception e )
		{
			throw new MCJSONException();
		} 
    }

    
    /**
     * The user id is optional: when it is empty, the plain team URL is requested; otherwise it is
     * sent as user_id so the server can answer relative to that user.
     */
    @Override
	public TeamDetail getTeamDetail( String teamId, String userId ) throws MCException
	{       
        String url = "http://api.example/v1.0.3/tribes/" + teamId ;
        if( !StringUtil.isEmpty( userId)  )
        {
            url = "http://api.example/v1.0.3/tribes/" + teamId  + "?user_id="+userId;
        }
        String json = Http.get ( url );
        try
        {
            return JsonUtil.parseJson ( json, TeamDetail.class );
        }
        catch ( Exception e )
        {
            throw new MCJSONException();
        }    
        
	}


    /**
     * Posts the notice's public fields as a form and discards the response body; only the
     * exceptions thrown by Http reach the caller.
     */
    @Override
    public void publishNotice(Notice notification) throws MCException
    {
        Http.post ( "http://api.example/v1.0.3/tribe-operations", objectToMap(notification));        
    }


    /**
     * Uses PUT on the team's operation resource with the joining user's id as the single form
     * value.
     */
    @Override
    public void addToTeam(String id, String userId) throws MCException
    {
        Map<String,Object> map = new HashMap<String,Object> ();
        map.put("user_id", userId);
        Http.put ( "http://api.example/v1.0.3/tribe-operations/"+id , map);
    }


    /**
     * Page and user id are concatenated into the query as given, so a null userId is sent as the
     * text null.
     */
    @Override
    public List<PhotoInfo> getPhotoList( String teamId , String userId,int page ) throws MCException
    {
        String json = Http.get ( "http://api.example/v1.0.3/tribe-pictures/"+teamId+"?page="+page+"&user_id="+userId);        
        // A TypeToken is needed because a plain class literal cannot carry the element type of a
        // generic list at runtime.
        Type typeOfSrc = new TypeToken<ArrayList<PhotoInfo>>(){}.getType();        
        try
        {
            return JsonUtil.fromJson(json, typeOfSrc);
        }
        catch ( Exception e )
        {

            throw new MCJSONException();
        }        
    }


    /**
     * Posts the picture under the team as parent_id and parses the created PhotoInfo from the
     * reply.
     */
    @Override
    public PhotoInfo AddPhoto(String teamId, String userId, String poster) throws MCException
    {
        Map<String, Object> map = new HashMap<String, Object> ();
        map.put("user_id", userId);
        map.put("parent_id", teamId);
        map.put("poster", poster );    
        String json = Http.post ( "http://api.example/v1.0.3/tribe-pictures", map);        
        try
        {
            return JsonUtil.fromJson(json, PhotoInfo.class);
        }
        catch ( Exception e )
        {
            throw new MCJSONException();
        }       
        
    }



    /**
     * currentId is added only for a non-empty user id, and the search word is form-encoded through
     * encodeQueryValue before it is appended.
     */
    @Override
    public MemberContent getTeamMember(String teamId, String userId,String serchWord) throws MCException
    {
    	String url = "http://api.example/v1.0.3/tribe-operations/"+teamId;
    	if( !StringUtil.isEmpty( userId) )
    	{
    		url = url + "?currentId="+ userId;
    	}
    	if(!StringUtil.isEmpty( serchWord))
    	{
    		url = url+"&keyWord="+encodeQueryValue(serchWord);
    	}
    	String json = Http.get ( url);         
          
        try
        {
        	MemberContent mMemberContent =JsonUtil.fromJson(json, MemberContent.class);
            return mMemberContent;
        }
        catch ( Exception e )
        {
            throw new MCJSONException();
        }    	 
    }


    /**
     * The query comes from the non-null public fields of the TeamActionPara, and the page number
     * is appended after it as an extra parameter.
     */
    @Override
    public List<Action> getTeamActions( TeamActionPara teamActionPara, int page ) throws MCException
    {
    	 String json = Http.get ( createGetPara( "http://api.example/v1.0.3/tribe-operations",teamActionPara)+"&page="+page);
         
         
         Type typeOfSrc = new TypeToken<ArrayList<Action>>(){}.getType();        
         try
         {
        	 ArrayList<Action> actions = JsonUtil.fromJson(json, typeOfSrc);
        	 
             return actions;
         }
         catch ( Exception e )
         {
             throw new MCJSONException();
         }
    }


    /**
     * Two user ids go in the body: user_id names the member being removed and currentId the user
     * performing the removal.
     */
    @Override
    public void deleteMember(String beDeleteId, String teamId, String userId) throws MCException
    {       
        Map<String, Object> map = new HashMap<String, Object> ();
        map.put("user_id",beDeleteId);
        map.put("currentId", userId ); 
        Http.delete (  "http://api.example/v1.0.3/tribe-manages/"+teamId,map ); 
        
    }


    /**
     * Posts to the manage resource with the target user, the acting user and the team as army_id.
     */
    @Override
    public void updateCategory(String updateId, String teamId, String userId) throws MCException
    {
        Map<String, Object> map = new HashMap<String, Object> ();
        map.put("user_id",updateId);
        map.put("currentId", userId );
        map.put("army_id", teamId);
        Http.post (  "http://api.example/v1.0.3/tribe-manages",map );         
    }
  
	/**
	 * Turns the public fields of an object into a raw map, keyed by each field's SerializedName
	 * value or, failing that, its Java name. A null object gives an empty map. Fields whose value
	 * is null are still put, so they appear in the map with a null value.
	 */
	private Map objectToMap( Object object    )
    {
        Map map = new HashMap();   
        
       if(object!=null)
       { 	   
	          
	        Class claz= object.getClass();
	        // getFields returns only public fields, including inherited ones; private fields of
	        // the model are never sent.
	        Field fields[] = claz.getFields();
	        if ( fields != null && fields.length > 0  )
	        {
	              String key = null  ;
	              if( fields != null && fields.length > 0  )
	              {
	                   for ( int i = 0 ; i < fields.length ; i++  )
	                   {
	                       try
	                       {
	                           
	                           if ( fields[i].isAnnotationPresent(SerializedName.class))
	                           {
	                               SerializedName serializedname = (SerializedName) fields[i].getAnnotation(SerializedName.class);
	                               key = serializedname.value( );            
	                           }         
	                           else
	                           {
	                               key = fields[i].getName() ;            
	                           }
	                           // A null key is replaced by the empty string so that map.put still
	                           // gets a usable key.
	                           if( key == null )
	                           {
	                               key = "" ;
	                           }
	                           Object value =  fields[i].get( object ) ;                
	                           if( value !=null )
	                           {
	                               String str =(String) value;
	                           }            
	                           // A later field with the same key replaces the earlier value,
	                           // because the map keeps one entry per key.
	                           map.put(key ,value );               
	                       }
	                       catch ( IllegalArgumentException e )
	                       {                
	                           e.printStackTrace( );
	                       }
	                       catch ( IllegalAccessException e )
	                       {
	                           e.printStackTrace( );
	                       }
	                   }                  
	              }                
	            
	        }
       }
        return map;
    }
	
	/**
	 * Form-encodes a query value as UTF-8, for example "a b&c" becomes "a+b%26c". Every Java
	 * platform must support UTF-8, so the fallback that returns the raw value is not expected to
	 * run.
	 */
	private static String encodeQueryValue( String value )
	{
		try
		{
			return URLEncoder.encode( value, "UTF-8" );
		}
		catch ( UnsupportedEncodingException e )
		{
			return value;
		}
	}

	/**
	 * Appends the non-null public fields of para to baseURI as a query string, keyed the same way
	 * as objectToMap. With fields a=null, b="x" and c=3, the result is baseURI?b=x&c=3. When para
	 * is null or every field is null, baseURI comes back unchanged. Values are appended through
	 * toString with no encoding, and the order follows the reflection order, which Java does not
	 * specify.
	 */
	private String createGetPara( String baseURI , Object para )
    {
        String url = baseURI ;
        if ( para != null )
        {
             Class claz= para.getClass();
             Field fields[] = claz.getFields();
             if ( fields != null && fields.length > 0 )
             {                
                 // j is declared outside the first loop so that the second loop can resume just
                 // after the field that opened the query string.
                 int j = 0 ;
                 String key = null ;
                 try
                 {
                     // the first non-null field opens the query string
                     for ( ; j < fields.length ; j++ )
                     {                    
                         if ( fields[j].get(para)!=null)
                         {
                             if ( fields[j].isAnnotationPresent(SerializedName.class))
                             {
                                 SerializedName serializedname = (SerializedName) fields[j].getAnnotation(SerializedName.class);
                                 key = serializedname.value( );            
                             }         
                             else
                             {
                                 key = fields[j].getName() ;            
                             }
                             if ( key != null ) 
                             {
                                 url = url + "?" + key + "=" + fields[j].get(para).toString( ) ;
                                 break ;
                             }
                         }
                     }
                     // Each remaining non-null field is joined with an ampersand, because the
                     // question mark has already been written.
                     for ( int i = j+1; i < fields.length ; i++ )
                     {
                         if ( fields[i].get(para)!=null )
                         {
                             if ( fields[i].isAnnotationPresent(SerializedName.class))
                             {
                                 SerializedName serializedname = (SerializedName) fields[i].getAnnotation(SerializedName.class);
                                 key = serializedname.value( );            
                             }         
                             else
                             {
                                 key = fields[i].getName() ;            
                             }
                             if ( key != null ) 
                             {
                                 url = url + "&" + key + "=" + fields[i].get(para).toString( );
                             }
                         }  
                     } 
                 }
                 catch ( IllegalArgumentException e )
                 {
                     e.printStackTrace( );
                 }
                 catch ( IllegalAccessException e )
                 {
                     e.printStackTrace( );
                 }
             }
        }       
        return url;
    }


	/**
	 * Removes one picture of the team, identified by pictures_id, with the acting user sent as
	 * user_id in the request map.
	 */
	@Override
	public void deletePhoto( String teamId, String userId, String photoId ) throws MCException
	{
		Map<String, Object> map = new HashMap<String, Object> ();
        map.put("user_id",userId); // userId             
        map.put("pictures_id", photoId); // photoId        
		Http.delete (   "http://api.example/v1.0.3/tribe-pictures/"+teamId,map );
	}


	/**
	 * Both userId and page are optional and are skipped when empty, while army_id and type are
	 * always sent. For example, with an empty page and type 2, the request ends with
	 * army_id=T&user_id=U&type=2.
	 */
	@Override
	public List<TeamTrendsItem> GetTrends( String teamId, String userId, String page, int type ) throws MCException
	{
        String url = "http://api.example/v1.0.3/army-dynamics?army_id="+teamId;
        if(!StringUtil.isEmpty( userId ) )
        {
        	url = url +"&user_id="+userId ;
        }
        if(!StringUtil.isEmpty( page ) )
        {
        	url = url +"&page="+page ;
        }
		String json = Http.get ( url+"&type="+type );
		
		Type typeOfSrc = new TypeToken<ArrayList<TeamTrendsItem>>(){}.getType();        
        try
        {
       	 ArrayList<TeamTrendsItem> trends = JsonUtil.fromJson(json, typeOfSrc);
            return trends;
        }
        catch ( Exception e )
        {
            throw new MCJSONException();
        }

	}


	/**
	 * Posts a new team update; the pictures entry is added only when at least one image is given.
	 */
	@Override
	public void publishTrends( String userId, String teamId, String trendsContent, int type, ImageUrl[] imageurl ) throws MCException
	{
		Map<String, Object> map = new HashMap<String, Object> ();
        map.put("user_id",userId); // userId             
        map.put("army_id", teamId); // teamId     
        map.put("content", trendsContent);
        map.put("type", type);
        if( imageurl != null && imageurl.length > 0 )
        {
        	// Gathers each image's getHeadImg value into a parallel string array, so pictures[i]
        	// comes from imageurl[i].
        	String pictures[] = new String[imageurl.length];
        	for ( int i = 0 ; i < imageurl.length ; i++)
			{
							
				pictures[i] = imageurl[i].getHeadImg();
			}
        	// The string array is serialized with JsonUtil, and that JSON text is sent as a single
        	// form value.
        	String picturesString = JsonUtil.toJson(pictures);
        	picturesString.replace("{", "[");
        	picturesString.replace("}", "]");        	
        	map.put("pictures", picturesString);
        }
		Http.post (   "http://api.example/v1.0.3/army-dynamics", map );        
        
       
		
	}


	/**
	 * All three ids go straight into the query, so any null argument is sent as the text null.
	 */
	@Override
	public TeamTrendsItem getTrendsDetail( String trendsId, String userId, String messageId ) throws MCException
	{
        String url = "http://api.example/v1.0.3/army-dynamics/"+trendsId+"?user_id="+userId+"&message_id="+messageId;
		String json = Http.get ( url );
		
        try
        {
       	 
            return JsonUtil.fromJson(json, TeamTrendsItem.class);
        }
        catch ( Exception e )
        {
            throw new MCJSONException();
        }

	}


	/**
	 * pid selects the commented item and type its kind; page is passed through as given.
	 */
	@Override
	public List<Comment> getComment( String pid, String type, String page ) throws MCException
	{
        String url = "http://api.example/v1.0.3/comments/"+pid+"?type="+type+"&page="+page;
		String json = Http.get ( url );
		
		Type typeOfSrc = new TypeToken<ArrayList<Comment>>(){}.getType();        
        try
        {
       	 ArrayList<Comment> commentList = JsonUtil.fromJson(json, typeOfSrc);
            return commentList;
        }
        catch ( Exception e )
        {
            throw new MCJSONException();
        }
	}


	/**
	 * Sends a DELETE with no body map; only the id in the path identifies the update.
	 */
	@Override
	public void deleteTrends( String trendsId ) throws MCException
	{
		Http.delete ( "http://api.example/v1.0.3/army-dynamics/"+trendsId, null);
		
	}


	/**
	 * Every argument is concatenated into the query unconditionally, so none of them is optional
	 * here.
	 */
	@Override
	public NoticeList getNotice( String userId, String page, String pageSize, String teamId ) throws MCException
	{
        String url = "http://api.example/v1.0.3/tribe-notices?page="+page+"&army_id="+teamId+"&user_id="+userId+"&pageSize="+pageSize;
		String json = Http.get ( url );
		
      
        try
        {
            return JsonUtil.fromJson(json, NoticeList.class);
        }
        catch ( Exception e )
        {
            throw new MCJSONException();
        }
	}

	/**
	 * type picks the resource: 1 deletes a team notice and 2 deletes an activity reminder. Any
	 * other value sends no request and returns without error.
	 */
	@Override
	public void deleteNotice(String noticeId,int type) throws MCException
	{
		if(type==1)
		{
			Http.delete("http://api.example/v1.0.3/tribe-notices/"+noticeId, null);
		}
		else if(type==2)
		{
			Http.delete("http://api.example/v1.0.3/activity-reminds/"+noticeId, null);
		}		
	}


	/**
	 * Posts a notice made of content, author and team to the notices resource, not to the
	 * operations resource that publishNotice uses.
	 */
	@Override
	public void publishNoticeNew( String teamId, String content, String userId ) throws MCException
	{
		String path = "http://api.example/v1.0.3/tribe-notices";
        Map<String, Object> map = new HashMap<String, Object> ();
        map.put("user_id",userId); // userId   
        map.put("content",content);
        map.put("army_id",teamId); // teamId   
        Http.post ( path, map ); 
        
	}


	/**
	 * Only non-empty arguments are put into the posted map, so the server sees absent keys rather
	 * than empty ones.
	 */
	@Override
	public List<TeamUser> getUserStatus( String phone, String page, String pageSize, String type,
	        String teamId,String[] phoneArray,String current_id ) throws MCException
	{
        Map<String, Object> map = new HashMap<String, Object> ();
        if( !StringUtil.isEmpty( phone ) )
        {
        	 map.put("phone",phone); 	
        }
        if( !StringUtil.isEmpty( page ) )
        {
        	 map.put("page",page); 	
        }
        if( !StringUtil.isEmpty( pageSize ) )
        {
        	 map.put("pageSize",pageSize); 	
        }
        if( !StringUtil.isEmpty( type ) )
        {
        	 map.put("type",type); 	
        }
        if( !StringUtil.isEmpty( teamId ) )
        {
        	 map.put("army_id",teamId); 	
        }
        // The phone list travels as one JSON text under phone_array rather than as repeated form
        // fields.
        if( phoneArray != null && phoneArray.length > 0 )
        {
        	String phoneArrayJson = JsonUtil.toJson(phoneArray);
        	 map.put("phone_array",phoneArrayJson); 	
        }
        if( !StringUtil.isEmpty( current_id ) )
        {
        	 map.put("current_id",current_id); 	
        }
		String path = "http://api.example/v1.0.3/tribe-members";		
		String json = Http.post (path, map);
		
       
        Type typeOfSrc = new TypeToken<ArrayList<TeamUser>>(){}.getType();        
        try
        {
       	 ArrayList<TeamUser> commentList = JsonUtil.fromJson(json, typeOfSrc);
            return commentList;
        }
        catch ( Exception e )
        {
            throw new MCJSONException();
        }
	}


	/**
	 * Invites a phone number that has no account; the acting user is sent as user_id.
	 */
	@Override
	public void inviteNoSignUser( String userId, String teamId, String invitePhone ) throws MCException
	{
        Map<String, Object> map = new HashMap<String, Object> ();
        map.put("user_id",userId); // userId   
        map.put("army_id",teamId); // teamId   
        map.put("phone",invitePhone);
		String path = "http://api.example/v1.0.3/invites";		
		Http.post ( path, map ); 
	}


	/**
	 * Here user_id is the invited user and current_id the inviter. joinedToTeam posts the same
	 * keys to the same resource, with user_id holding the joining user.
	 */
	@Override
	public void inviteUser( String userId, String teamId, String invitedUserId ) throws MCException
	{
        Map<String, Object> map = new HashMap<String, Object> ();
        map.put("current_id",userId); // current_id   
        map.put("army_id",teamId); // teamId   
        map.put("user_id",invitedUserId); // user_id         
		String path = "http://api.example/v1.0.3/tribe-leaguers";		
		Http.post ( path, map ); 
		
	}


	/**
	 * Page and team are concatenated unconditionally after user_id.
	 */
	@Override
	public List<Message> getMessages(String userId, String teamId, String page) throws MCException
	{
		String url = "http://api.example/v1.0.3/tribe-news?" + "user_id=" + userId
				+ "&page=" + page
				+ "&army_id=" + teamId;
        String json = Http.get(url);
        Type typeOfSrc = new TypeToken<ArrayList<Message>>(){}.getType();
        try
        {
            ArrayList<Message> commentList = JsonUtil.fromJson(json, typeOfSrc);
            return commentList;
        }
        catch (Exception e)
        {
            throw new MCJSONException();
        }
	}


	/**
	 * Uploads each local path in turn and returns results in the same positions as the inputs. A
	 * null array returns null, and an empty array returns an empty one. The map is reused, and put
	 * replaces the single file entry, so each upload carries only the current file. A parse
	 * failure throws at once, after the earlier files have already been posted.
	 */
	@Override
	public ImageUrl[] submitPicArray( String[] picArray ) throws MCException
	{
		ImageUrl[] returnimage = null; 
        if( picArray != null )
        {
        	returnimage = new ImageUrl[picArray.length];
        	HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        	for ( int i = 0 ; i < picArray.length ; i++ )
			{
        		 File file = new File( picArray[i] );        
                 paramsMap.put("file", file);
                 String json = Http.postStream("http://img.example/h/fileUpload/upload?domain=app.example", paramsMap);
                 
                 try
                 {
                 	ImageUrl image = JsonUtil.parseJson(json, ImageUrl.class);
                 	returnimage[i] =image;
                 }
                 catch (Exception e)
                 {
                     throw new MCJSONException();
                 }
			}
        	
        }
		return returnimage;
	}


	/**
	 * Fetches the list of honor orders with no parameters.
	 */
	@Override
	public List<HonorOrder> getHonorOrderList() throws MCException
	{
        String json = Http.get("http://api.example/v1.0.3/tribe-honors");
        Type typeOfSrc = new TypeToken<ArrayList<HonorOrder>>(){}.getType();
        try
        {
            ArrayList<HonorOrder> orderList = JsonUtil.fromJson(json, typeOfSrc);
            return orderList;
        }
        catch (Exception e)
        {
            throw new MCJSONException();
        }
		
	}


	/**
	 * Lists a team's honors page by page, for the given user.
	 */
	@Override
	public List<HonorInfo> getHonorList( String teamId, String userId, int page ) throws MCException
	{
        String json = Http.get("http://api.example/v1.0.3/tribe-honors/"+ teamId +"?page=" + page + "&user_id=" + userId);        
        Type typeOfSrc = new TypeToken<ArrayList<HonorInfo>>(){}.getType();        
        try
        {
            ArrayList<HonorInfo> orderList = JsonUtil.fromJson(json, typeOfSrc);
            return orderList;
        }
        catch (Exception e)
        {
            throw new MCJSONException();
        }
		
	}


	@Override
	public void removeHonor( String teamId, String userId, int honorId ) throws MCException
	{
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("user_id", userId);
        // The int id is turned into text by concatenation, so 7 is sent as "7".
        map.put("honor_id", honorId+"");
        Http.delete("http://api.example/v1.0.3/tribe-honors/"+teamId, map);
		
	}


	/**
	 * The caller builds the whole form map, and this method only posts it and parses the created
	 * honor.
	 */
	@Override
	public HonorInfo submitHonor( Map<String, Object> map ) throws MCException
	{
        String json = Http.post("http://api.example/v1.0.3/tribe-honors",map);
        
        try
        {
            HonorInfo honor = JsonUtil.parseJson(json, HonorInfo.class);
            return honor;
        }
        catch (Exception e)
        {
            throw new MCJSONException();
        }
	}


	/**
	 * Uploads one file like submitPicArray, but hands the caller's CustomMultiPartEntity to
	 * Http.postStreamWithListener with the request.
	 */
	@Override
	public ImageUrl subMitWithListner( String localPath, CustomMultiPartEntity multipartContent ) throws MCException
	{
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        File file = new File( localPath );        
        paramsMap.put("file", file);
        String json = Http.postStreamWithListener("http://img.example/h/fileUpload/upload?domain=app.example", paramsMap, multipartContent);
        try
        {
        	ImageUrl image = JsonUtil.parseJson(json, ImageUrl.class);
        	return image;
        }
        catch ( Exception e )
        {             
        	throw new MCJSONException();
        }	
	}


	/**
	 * Each filter is added only when non-empty. City and keyword are form-encoded, and the page
	 * and user id are appended raw.
	 */
	@Override
	public List<TeamListItem> discoverTeam( String page, String city, String keyWord, String userId ) throws MCException
	{
		String url = "http://api.example/v1.0.3/tribe-lists";
		if( !StringUtil.isEmpty( page ) )
		{
			url = url +"?page="+page;
		}
		if ( ! StringUtil.isEmpty( city) )
		{
			url = url +"&province="+encodeQueryValue(city);
		}
		if( ! StringUtil.isEmpty( keyWord) )
		{
			url = url +"&keyWord="+encodeQueryValue(keyWord);
		}
		if( ! StringUtil.isEmpty( userId) )
		{
			url = url +"&user_id="+userId;
		}
		String result = Http.get(url);
		 Type typeOfSrc = new TypeToken<ArrayList<TeamListItem>>(){}.getType();
         try
         {
             ArrayList<TeamListItem> orderList = JsonUtil.fromJson(result, typeOfSrc);
             return orderList;
         }
         catch (Exception e)
         {
             throw new MCJSONException();
         }		
	}


	/**
	 * Page and user id are both part of the path or query unconditionally.
	 */
	@Override
	public List<TeamListItem> myTeam( String page, String uerId ) throws MCException
	{
		String url = "http://api.example/v1.0.3/tribe-lists/" + uerId+"?page="+page;
		String result = Http.get(url);
		 Type typeOfSrc = new TypeToken<ArrayList<TeamListItem>>(){}.getType();
         try
         {
             ArrayList<TeamListItem> orderList = JsonUtil.fromJson(result, typeOfSrc);
             return orderList;
         }
         catch (Exception e)
         {
        	 // This method prints the parse exception before wrapping it, so the cause is at least
        	 // visible in the log.
        	 e.printStackTrace();
             throw new MCJSONException();
         }		 
	}


	/**
	 * Records that a user joined the team, with the acting user sent as current_id.
	 */
	@Override
	public void joinedToTeam( String joinedUserId, String teamId,String userId ) throws MCException
	{
		Map<String, Object> map = new HashMap<String, Object> ();
        map.put("user_id",joinedUserId);
        map.put("army_id",teamId); // teamId   
        map.put("current_id",userId);
        Http.post ( "http://api.example/v1.0.3/tribe-leaguers", map );         
	}


	/**
	 * pid and type identify the item to pin, and the response body is ignored.
	 */
	@Override
	public void stick( String userId, String pid, String type ) throws MCException
	{
		Map<String, Object> map = new HashMap<String, Object> ();
        map.put("user_id",userId); // userId   
        map.put("pid",pid);
        map.put("type",type);
        Http.post ( "http://api.example/v1.0.3/tribe-tops", map );         
		
	}


	/**
	 * Logs the team id under the HTTP tag and returns the raw reply body of the DELETE, without
	 * parsing it.
	 */
	@Override
	public String quitTeam( String teamId ) throws MCException
	{
		
		MCLog.v( "HTTP", teamId );		
		
		
		 return Http.delete ( "http://api.example/v1.0.3/tribe-operations/"+teamId, null) ;

	}


	/**
	 * Sends the caller's text under the remark key with the DELETE and returns the raw reply body.
	 */
	@Override
	public String dismissTeam( String teamId, String text ) throws MCException
	{
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put("remark",text);
		return Http.delete("http://api.example/v1.0.3/tribes/"+teamId, map);
	}

}
