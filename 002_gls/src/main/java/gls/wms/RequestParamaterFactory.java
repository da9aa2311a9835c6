/*
 * Builds the WMS request parameters (SRS, bounding box, PNG format and pixel size) for a map
 * extent given as a float rectangle in UTM zone 30 north coordinates. getRequestParameter picks
 * the target system from the SRS string. The UTM case copies the rectangle unchanged. The
 * EPSG:4326 and EPSG:2154 cases reproject all four corners and keep their envelope, because a
 * reprojected rectangle is no longer axis-aligned. The minimum/maximum helpers reduce four corner
 * values to one float bound.
 */
package gls.wms;

import commun.UnPoint;

import fr.pellatec.convert.Lambert93;
import fr.pellatec.convert.UTM;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * cette classe permet d'obtenir des parametres de resolution et d'emprise à partir d'une emprise Cartej.
 * Restriction : l'emprise passée en entrée doit être en coordonnée UTM Nord (SRS par defaut)
 */
public class RequestParamaterFactory {


	/**
	 * The SRS is compared case-insensitively, so "EPSG:2154" and "epsg:2154" both select Lambert
	 * 93. Any other value, including "EPSG:4326" itself, falls through to the latitude/longitude
	 * version. A null srs throws NullPointerException.
	 */
	public static RequestParameter getRequestParameter(String srs, int pixelWidth, int pixelHeight, java.awt.geom.Rectangle2D.Float cartejBoundingBox){
		if(srs.toLowerCase().equals("epsg:32630")){
			return getRequestParameterUTM(pixelWidth, pixelHeight, cartejBoundingBox);	
		}
		else if(srs.toLowerCase().equals("epsg:2154")){
			return getRequestParameterLB93(pixelWidth, pixelHeight, cartejBoundingBox);	
		}
		return getRequestParameter(pixelWidth, pixelHeight, cartejBoundingBox);
	}
	public static RequestParameter getRequestParameter(int pixelWidth, int pixelHeight, java.awt.geom.Rectangle2D.Float cartejBoundingBox){
		RequestParameterImp requestParameterImp = new RequestParameterImp();

		requestParameterImp.setSrs("EPSG:4326");

		// Each corner is converted with zone 30 and hemisphere "N", so the input must be in that
		// zone. Using only two opposite corners could miss the extreme x or y, which may come from
		// the other two corners.
		UnPoint llminmin=new UnPoint(cartejBoundingBox.x,cartejBoundingBox.y).toLL(30, "N");
		UnPoint llminmax=new UnPoint(cartejBoundingBox.x,cartejBoundingBox.y+cartejBoundingBox.height).toLL(30, "N");
		UnPoint llmaxmin=new UnPoint(cartejBoundingBox.x+cartejBoundingBox.width,cartejBoundingBox.y).toLL(30, "N");
		UnPoint llmaxmax=new UnPoint(cartejBoundingBox.x+cartejBoundingBox.width,cartejBoundingBox.y+cartejBoundingBox.height).toLL(30, "N");

		// Arguments go in the order minX, minY, maxX, maxY, and each is the extreme of one
		// coordinate over the four converted corners.
		requestParameterImp.setBoundingbox(
				minimum(llminmin.x,llminmax.x,llmaxmin.x,llmaxmax.x),
				minimum(llminmin.y,llminmax.y,llmaxmin.y,llmaxmax.y),
				maximum(llminmin.x,llminmax.x,llmaxmin.x,llmaxmax.x),
				maximum(llminmin.y,llminmax.y,llmaxmin.y,llmaxmax.y)
		);
		requestParameterImp.setImageFormat("image/png");
		requestParameterImp.setImageWidth(pixelWidth);
		requestParameterImp.setImageHeight(pixelHeight);
		return requestParameterImp;
	}



	/**
	 * No conversion is done here. x,y is the lower-left corner and x+width, y+height the
	 * upper-right, e.g. x=500000 and width=1000 give x bounds 500000 to 501000.
	 */
	public static RequestParameter getRequestParameterUTM(int pixelWidth, int pixelHeight, java.awt.geom.Rectangle2D.Float cartejBoundingBox){
		RequestParameterImp requestParameterImp = new RequestParameterImp();

		requestParameterImp.setSrs("EPSG:32630");

		requestParameterImp.setBoundingbox(cartejBoundingBox.x,cartejBoundingBox.y,cartejBoundingBox.x+cartejBoundingBox.width,cartejBoundingBox.y+cartejBoundingBox.height);
		requestParameterImp.setImageFormat("image/png");
		requestParameterImp.setImageWidth(pixelWidth);
		requestParameterImp.setImageHeight(pixelHeight);
		return requestParameterImp;
	}

	public static RequestParameter getRequestParameterLB93(int pixelWidth, int pixelHeight, java.awt.geom.Rectangle2D.Float cartejBoundingBox){
		RequestParameterImp requestParameterImp = new RequestParameterImp();

		requestParameterImp.setSrs("epsg:2154");

		// Each corner goes from UTM zone 30 to WGS84 and then to Lambert 93, with the UTM height
		// passed as 0.
		UTM utmMinMin=new UTM(30,cartejBoundingBox.x,cartejBoundingBox.y,0,true);
		Lambert93 lb93MinMin=(Lambert93) new Lambert93().create(utmMinMin.toWGS84());

		UTM utmMaxMax=new UTM(30,cartejBoundingBox.x+cartejBoundingBox.width,cartejBoundingBox.y+cartejBoundingBox.height,0,true);
		Lambert93 lb93MaxMax=(Lambert93) new Lambert93().create(utmMaxMax.toWGS84());

		UTM utmMaxMin=new UTM(30,cartejBoundingBox.x+cartejBoundingBox.width,cartejBoundingBox.y,0,true);
		Lambert93 lb93MaxMin=(Lambert93) new Lambert93().create(utmMaxMin.toWGS84());

		UTM utmMinMax=new UTM(30,cartejBoundingBox.x,cartejBoundingBox.y+cartejBoundingBox.height,0,true);
		Lambert93 lb93MinMax=(Lambert93) new Lambert93().create(utmMinMax.toWGS84());

		requestParameterImp.setBoundingbox(
				minimum(lb93MinMin.getX(),lb93MaxMax.getX(),lb93MaxMin.getX(),lb93MinMax.getX()),
				minimum(lb93MinMin.getY(),lb93MaxMax.getY(),lb93MaxMin.getY(),lb93MinMax.getY()),
				maximum(lb93MinMin.getX(),lb93MaxMax.getX(),lb93MaxMin.getX(),lb93MinMax.getX()),
				maximum(lb93MinMin.getY(),lb93MaxMax.getY(),lb93MaxMin.getY(),lb93MinMax.getY())
		);
		requestParameterImp.setImageFormat("image/png");
		requestParameterImp.setImageWidth(pixelWidth);
		requestParameterImp.setImageHeight(pixelHeight);
		return requestParameterImp;
	}

	/**
	 * Returns the largest of four floats rounded to at most four fraction digits. The value is
	 * turned into text, any comma becomes a dot, and it is reparsed. It is then formatted with '.'
	 * as the decimal separator and no grouping, and parsed back. Example: 2.345678f, 1f, 0f, -3f
	 * gives "2.3457" and 2.3457f.
	 */
	private static float maximum(float a, float b, float c, float d) {
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(4);
		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		dfs.setDecimalSeparator('.');
		df.setDecimalFormatSymbols(dfs);
		dfs.setGroupingSeparator('\0');
		df.setGroupingUsed(false);
		String s=String.valueOf(Math.max(Math.max(Math.max(a,b),c),d));
		s=s.replace(',','.');
		return new Float(df.format(Double.parseDouble(s)));
	}

	/**
	 * This overload takes the largest of four doubles and narrows it to float, with no four-digit
	 * rounding. Which overload runs depends on the argument types at the call site.
	 */
	private static float maximum(double a, double b, double c, double d) {
		return new Double(Math.max(Math.max(Math.max(a,b),c),d)).floatValue();
	}

	/**
	 * Applies the same four-digit rounding as the float maximum, to the smallest value. Example:
	 * 0.000049f, 1f, 2f, 3f gives "0" and 0f.
	 */
	private static float minimum(float a, float b, float c, float d) {
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(4);
		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		dfs.setDecimalSeparator('.');
		df.setDecimalFormatSymbols(dfs);
		dfs.setGroupingSeparator('\0');
		df.setGroupingUsed(false);
		String s=String.valueOf(Math.min(Math.min(Math.min(a,b),c),d));
		s=s.replace(',','.');
		return new Float(df.format(Double.parseDouble(s)));
	}

	/**
	 * Returns the smallest of four doubles narrowed to float, with no rounding.
	 */
	private static float minimum(double a, double b, double c, double d) {
		return new Double(Math.min(Math.min(Math.min(a,b),c),d)).floatValue();
	}

	/**
	 * Prints, space-separated, the envelope (min x, min y, max x, max y) of four points converted
	 * with toNewUTM(30). Which min/max overloads run follows UnPoint's field types.
	 */
	public static void main(String arg[]){
		UnPoint llminmin=new UnPoint(4.66,44.6).toNewUTM(30);
		UnPoint llminmax=new UnPoint(6.44,46).toNewUTM(30);
		UnPoint llmaxmin=new UnPoint(6.44,44.6).toNewUTM(30);
		UnPoint llmaxmax=new UnPoint(4.66,46).toNewUTM(30);
		System.out.println(
				minimum(llminmin.x,llminmax.x,llmaxmin.x,llmaxmax.x)+" "+
						minimum(llminmin.y,llminmax.y,llmaxmin.y,llmaxmax.y)+" "+
						maximum(llminmin.x,llminmax.x,llmaxmin.x,llmaxmax.x)+" "+
						maximum(llminmin.y,llminmax.y,llmaxmin.y,llmaxmax.y));

	}
}
