package symelin.wms;

import symelin.Cartes;

import commun.UnPoint;

import fr.pellatec.convert.Lambert93;
import fr.pellatec.convert.UTM;

import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class RequestParamaterFactory {

	public RequestParamaterFactory() {
		super();
	}

	public static RequestParameter getRequestParameter(Cartes cartes) {
		RequestParameterImp requestParameter = new RequestParameterImp();
		requestParameter.setSrs("EPSG:4326"); 
		Rectangle2D.Float aire = cartes.getAireDessin();
		UnPoint basGauche = (new UnPoint(aire.x, aire.y)).toLL(30, "N");
		UnPoint hautDroit = (new UnPoint(aire.x + aire.width, aire.y + aire.height)).toLL(30,"N");
		requestParameter.setBoundingbox(basGauche.x, basGauche.y, hautDroit.x, hautDroit.y);
		requestParameter.setImageFormat("image/png");
		requestParameter.setImageWidth(cartes.getWidth());
		requestParameter.setImageHeight(cartes.getHeight());
		
		return requestParameter;
	}
	
	public static RequestParameter getRequestParameter(String projection, int width, int height, Rectangle2D.Float aire)
	{
		if (projection.toLowerCase().equals("epsg:32630"))
		{
			return getRequestParameterUTM(width, height, aire);
		} else
		{
			if (projection.toLowerCase().equals("epsg:2154"))
			{
				return getRequestParameterLB93(width, height, aire);				
			}			
		}
		return getRequestParameter(width, height, aire);
	} 
	
	public static RequestParameter getRequestParameter(int width, int height, Rectangle2D.Float aire) 
	{
		RequestParameterImp requestParameter = new RequestParameterImp();
		requestParameter.setSrs("EPSG:4326");
		
		UnPoint p1 = (new UnPoint(aire.x, aire.y)).toLL(30, "N");
		UnPoint p2 = (new UnPoint(aire.x, aire.y + aire.height)).toLL(30, "N");
		UnPoint p3 = (new UnPoint(aire.x + aire.width, aire.y)).toLL(30, "N");
		UnPoint p4 = (new UnPoint(aire.x + aire.width, aire.y + aire.height)).toLL(30, "N");
		
		requestParameter.setBoundingbox(minimum(p1.x, p2.x, p3.x, p4.x), 
										minimum(p1.y, p2.y, p3.y, p4.y), 
										maximum(p1.x, p2.x, p3.x, p4.x), 
										maximum(p1.y, p2.y, p3.y, p4.y));
		requestParameter.setImageFormat("image/png");
		requestParameter.setImageWidth(width);
		requestParameter.setImageHeight(height);
		
		return requestParameter;
	}
	
	public static RequestParameter getRequestParameterUTM(int width, int height, Rectangle2D.Float aire)
	{
		RequestParameterImp requestParameter = new RequestParameterImp();
		requestParameter.setSrs("EPSG:32630");
		requestParameter.setBoundingbox(aire.x, aire.y, 
				aire.x + aire.width, aire.y + aire.height);
		requestParameter.setImageFormat("image/png");
		requestParameter.setImageWidth(width);
		requestParameter.setImageHeight(height);
		
		return requestParameter;		
	}

	public static RequestParameter getRequestParameterLB93(int width, int height, Rectangle2D.Float aire)
	{
		RequestParameterImp requestParameter = new RequestParameterImp();
		requestParameter.setSrs("epsg:2154");
		
		UTM utm = new UTM(30, aire.x, aire.y, 0, true);
		Lambert93 l1 = (Lambert93)(new Lambert93()).create(utm.toWGS84());
		utm = new UTM(30, aire.x + aire.width, aire.y + aire.height, 0, true);
		Lambert93 l2 = (Lambert93)(new Lambert93()).create(utm.toWGS84());
		utm = new UTM(30, aire.x + aire.width, aire.y, 0, true);
		Lambert93 l3 = (Lambert93)(new Lambert93()).create(utm.toWGS84());
		utm = new UTM(30, aire.x, aire.y + aire.height, 0, true);
		Lambert93 l4 = (Lambert93)(new Lambert93()).create(utm.toWGS84());
		
		requestParameter.setBoundingbox(minimum(l1.getX(), l2.getX(), l3.getX(), l4.getX()), 
				minimum(l1.getY(), l2.getY(), l3.getY(), l4.getY()), 
				maximum(l1.getX(), l2.getX(), l3.getX(), l4.getX()), 
				maximum(l1.getY(), l2.getY(), l3.getY(), l4.getY()));		
		requestParameter.setImageFormat("image/png");
		requestParameter.setImageWidth(width);
		requestParameter.setImageHeight(height);
		
		return requestParameter;	
	}

	private static float maximum(float x, float x2, float x3, float x4)
	{
		DecimalFormat decimalFormat = new DecimalFormat();
		decimalFormat.setMaximumFractionDigits(4);
		DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
		decimalFormatSymbols.setDecimalSeparator('.');
		decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
		decimalFormatSymbols.setGroupingSeparator('\u0000');
		decimalFormat.setGroupingUsed(false); 
		return new Float(decimalFormat.format(Double.parseDouble(String.valueOf(Math.max(Math.max(Math.max(x, x2), x3), x4)).replace(',', '.'))));
	}
	
	private static float maximum(double x, double x2, double  x3, double  x4) {
		return new Double(Math.max(Math.max(Math.max(x, x2), x3), x4)).floatValue();
	}
	
	private static float minimum(float x, float x2, float x3, float x4)
	{
		DecimalFormat decimalFormat = new DecimalFormat();
		decimalFormat.setMaximumFractionDigits(4);
		DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
		decimalFormatSymbols.setDecimalSeparator('.');
		decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
		decimalFormatSymbols.setGroupingSeparator('\u0000');
		decimalFormat.setGroupingUsed(false);	
		return new Float(decimalFormat.format(Double.parseDouble(String.valueOf(Math.min(Math.min(Math.min(x, x2), x3), x4)).replace(',', '.'))));
	}
	
	private static float minimum(double x, double x2, double  x3, double  x4)
	{
		return new Double(Math.min(Math.min(Math.min(x, x2), x3), x4)).floatValue();
	}	
	
	public static void main(String[] args) {
		UnPoint basGauche = (new UnPoint(4.66, 44.60)).toNewUTM(30);
		UnPoint hautDroit = (new UnPoint(6.44, 46.00)).toNewUTM(30);

		UnPoint basDroit = (new UnPoint(6.44, 44.60)).toNewUTM(30);
		UnPoint hautGauche = (new UnPoint(4.66, 46.00)).toNewUTM(30);

		System.out.println(minimum(basGauche.x, hautDroit.x, basDroit.x, hautGauche.x) + " " + minimum(basGauche.y, hautDroit.y, basDroit.y, hautGauche.y) + " " + maximum(basGauche.x, hautDroit.x, basDroit.x, hautGauche.x) + " " + maximum(basGauche.y, hautDroit.y, basDroit.y, hautGauche.y));
	}
}
