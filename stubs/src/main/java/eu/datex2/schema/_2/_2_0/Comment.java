// Stand-in for Comment, the Axis 1.4 (WSDL2Java) bean of the DATEX II 2.2 type of that name
// (namespace http://datex2.eu/schema/2/2_0): only the members the callers use, plus the Axis metadata.
package eu.datex2.schema._2._2_0;

public class Comment implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private MultilingualString comment;
	private CommentTypeEnum commentType;

	public MultilingualString getComment() {
		return comment;
	}

	public void setComment(MultilingualString comment) {
		this.comment = comment;
	}

	public CommentTypeEnum getCommentType() {
		return commentType;
	}

	public void setCommentType(CommentTypeEnum commentType) {
		this.commentType = commentType;
	}

	private static final org.apache.axis.description.TypeDesc typeDesc = Datex2Axis.typeDesc(Comment.class, "comment:MultilingualString", "commentType:CommentTypeEnum");

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
