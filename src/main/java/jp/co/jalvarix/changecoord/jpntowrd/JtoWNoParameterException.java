/*
 * Builds a message saying why a point could not be converted: either no parameter file is loaded,
 * or some cell meshes lack parameters, each listed with its number. The point itself ends the
 * message.
 */
package jp.co.jalvarix.changecoord.jpntowrd;

import jp.co.jalvarix.changecoord.exception.ChangeCoordException;

public class JtoWNoParameterException extends ChangeCoordException {
	private static final long serialVersionUID = 1L;

	JtoWNoParameterException(
			Throwable throwable, 
			String paramFileName,
			JtoWLackParamInfo lackInfo, double breit, double lange) {
		
		StringBuilder sb = new StringBuilder();
		// lackInfo is read only in the else branch, so it may be null when no file name is given.
		if( paramFileName == null ) {
			sb.append("パラメータファイルがロードされていません。");
		} else {
			sb.append("ロードしたパラメータファイルに、以下のメッシュがありません。");
	
			if(lackInfo.Param()==null){
				sb.append("\n当該メッシュ\"");
				sb.append(lackInfo.MeshNo());
				sb.append("\"");
			}
				
			if(lackInfo.EastParam()==null){
				sb.append("\n東方隣接メッシュ\"");
				sb.append(lackInfo.EastMeshNo());
				sb.append("\"");
			}
				
			if(lackInfo.NorthParam()==null){
				sb.append("\n北方隣接メッシュ\"");
				sb.append(lackInfo.NorthMeshNo());
				sb.append("\"");
			}
				
			if(lackInfo.NEParam()==null){
				sb.append("\n北東隣接メッシュ\"");
				sb.append(lackInfo.NEMeshNo());
				sb.append("\"");
			}
		}
		
		// Prints lange first, the reverse of the constructor's argument order.
		sb.append("\n該当経緯度：(");
		sb.append(lange);
		sb.append(",");
		sb.append(breit);
		sb.append(")");
		super.setMessageAtConstractor(throwable, sb.toString());
	}
}
