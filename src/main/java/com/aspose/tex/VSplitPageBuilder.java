package com.aspose.tex;

/**
 * The e-TeX page builder: \vsplit and the output routine also keep the marks of the mark classes
 * other than 0 (\marks n), which live in the engine's sparse arrays.
 */
class VSplitPageBuilder extends PageBuilder {
	private MarkClassMap getMarkClass(MarkNode node) {
		return (MarkClassMap) getOutput().registers.find(6, node.getMarkClass(), true).getToken();
	}

	/**
	 * Applies a do_marks phase to every mark class; the classes are dropped once all are empty.
	 */
	private void processMarks(PageBuilderPhase phase) {
		MarkTable table = getOutput().registers;
		if (table.getRoot() != null && table.process(phase))
			table.prune();
	}

	@Override
	protected void resetMarks() {
		super.resetMarks();
		processMarks(PageBuilderPhase.VSplitInit);
	}

	@Override
	protected void recordMark(BoxNode box, int index) {
		MarkNode node = (MarkNode) box.getOrCreateChildren().get(index);
		if (node.getMarkClass() == 0) {
			super.recordMark(box, index);
			return;
		}

		MarkClassMap marks = getMarkClass(node);
		if (marks.getMark(MarkClassMap.SPLIT_FIRST) == null)
			marks.setMark(MarkClassMap.SPLIT_FIRST, node.getMarks());
		marks.setMark(MarkClassMap.SPLIT_BOT, node.getMarks());
	}

	@Override
	protected void clearTopMark() {
		super.clearTopMark();
		processMarks(PageBuilderPhase.FireUpInit);
	}

	@Override
	protected void recordMarkNode(MarkNode node) {
		if (node.getMarkClass() == 0) {
			super.recordMarkNode(node);
			return;
		}

		MarkClassMap marks = getMarkClass(node);
		if (marks.getMark(MarkClassMap.FIRST) == null)
			marks.setMark(MarkClassMap.FIRST, node.getMarks());
		marks.setMark(MarkClassMap.BOT, node.getMarks());
	}

	@Override
	protected void updateMarks() {
		super.updateMarks();
		processMarks(PageBuilderPhase.FireUpDone);
	}

	@Override
	protected PageBuilder create() {
		return new VSplitPageBuilder();
	}
}
