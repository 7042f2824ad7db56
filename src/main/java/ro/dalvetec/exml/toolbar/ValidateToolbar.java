package ro.dalvetec.exml.toolbar;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.customscanners.CustomScanner;
import ro.dalvetec.customscanners.CustomScannersManager;
import ro.dalvetec.customscanners.PluggableErrorScannerConfiguration;
import ro.dalvetec.exml.context.AbstractEditorToolbar;
import ro.dalvetec.exml.controllers.toolbar.DropDownButtonController;
import ro.dalvetec.exml.controllers.toolbar.ToolbarController;
import ro.dalvetec.exml.editor.EditorManager;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.validate.ValidatableEditor;
import ro.dalvetec.options.OptionsDialog;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.SimpleAction;
import ro.dalvetec.ui.application.action.TaggedAction;
import ro.dalvetec.ui.application.action.ToolbarAction;
import ro.dalvetec.xml.transformer.TransformerUtil;

/**
 * Validate toolbar.
 * 
 */
public class ValidateToolbar extends AbstractEditorToolbar implements ToolbarProvider {
	/** The singleton instance. */
	private static ValidateToolbar instance = null;

	/**
	 * <p>
	 * <b>Description:</b> an Action customized with a tool tip.
	 * </p>
	 * 
	 */
	private static abstract class CustomEngineAction extends SimpleAction {

		/**
		 * Creates an Action with the given name.
		 *
		 * @param name
		 *          The action's name
		 */
		public CustomEngineAction(String name) {
			super(name);
			setTooltipText(MessageFormat
					.format(ValidateToolbar.messages.getString("Custom_validation_engines_tooltip"), name));
		}
	}

	/**
	 * The current editor.
	 */
	private EditorPage currentEditor = null;

	/**
	 * True if the content type of the current editor has pluggable engines
	 * registered.
	 */
	private boolean hasCustomEngines = false;

	/**
	 * Defines which engine to use by default for each content type (the one which
	 * was used the last time the user chose the engine).
	 */
	private Map engineByContentType;

	/**
	 * The button.
	 */
	private ValidateButton button;

	/**
	 * Validate action.
	 */
	private ToolbarAction validateAction;

	/**
	 * Validate cached action.
	 */
	private ToolbarAction validateCachedAction;

	/**
	 * Validate with action.
	 */
	private ToolbarAction validateWithAction;

	/**
	 * Check well formed action.
	 */
	private ToolbarAction checkWellFormedAction;

	/**
	 * Configure scenario action.
	 */
	private ToolbarAction configureScenarioAction;

	/**
	 * The first custom engine action.
	 */
	private Action firstEngineAction = null;

	/**
	 * Constructor.
	 * 
	 * @param editorAccess
	 *          The workspace.
	 */
	private ValidateToolbar(EditorManager editorAccess) {
		super(editorAccess);
		engineByContentType = new HashMap();
		button = new ValidateButton();
		List actions = new Vector();
		validateAction = new ToolbarAction("Validate", "Validate", Icons
				.getIcon("/images/Validate24.png"));
		actions.add(validateAction);
		// Set while the button is still unrestricted; restriction starts on the next line.
		button.setAction(validateAction);
		button.setRestricted(true);
		validateCachedAction = new ToolbarAction("Validate", "Validate_cached",
				Icons.getIcon("/images/ValidateCached24.png"));
		actions.add(validateCachedAction);
		// Validate_with has no icon and passes true for the extra flag.
		validateWithAction = new ToolbarAction("Validate", "Validate_with", null, true);
		actions.add(validateWithAction);
		checkWellFormedAction = new ToolbarAction("Validate", "Check_well_formed",
				Icons.getIcon("/images/WellFormed24.png"));
		actions.add(checkWellFormedAction);
		configureScenarioAction = new ToolbarAction("Validate",
				"Configure_validation_scenario",
				Icons.getIcon("/images/ValidationConfig24.png")) {
			@Override
			protected void performAction(ActionEvent event) {
				super.performAction(event);

				// The action is configured for a while. Must restore the validate action
				String name = (String) button.getAction().getValue(Action.NAME);
				// After configuring, the button returns to Validate unless it was showing
				// Validate_cached, which is kept.
				if (!actionMessages.getString(
						"Validate_cached").equals(name)) {
					button.setAction(validateAction);
				}
			}
		};
		actions.add(configureScenarioAction);
		button.setActions(actions);
		setToolbarActions(actions);
	}

	/**
	 * Get the singleton instance of the class.
	 * 
	 * @param editorAccess
	 *          The workspace.
	 * 
	 * @return The singleton instance.
	 */
	public static ValidateToolbar getInstance(EditorManager editorAccess) {
		// Lazy creation without synchronization, so the first call must happen on one thread.
		// Later calls ignore their argument.
		if (instance == null) {
			instance = new ValidateToolbar(editorAccess);
		}
		return instance;
	}

	/**
	 * The current editor may have changed, update the actions.
	 * 
	 * @see ro.dalvetec.exml.context.AbstractEditorToolbar#onContextChanged()
	 */
	@Override
	protected void onContextChanged() {
		super.onContextChanged();

		// Editor may have changed, update engines if necessary
		EditorPage ed = getCurrentEditor();
		// Rebuild when an editor appears, disappears or changes content type; switching between
		// editors of the same type keeps the actions.
		boolean rebuildActions = (currentEditor == null && ed != null)
				|| (currentEditor != null && ed != null && !currentEditor
						.getContentType().equals(ed.getContentType()))
				|| (ed == null && currentEditor != null);

		currentEditor = ed;

		if (rebuildActions) {
			rebuildActions();
		}

		// When the button is disabled, it is enabled only if custom engines exist and is pointed
		// at the first engine. setAction is still restricted at this point, so that only takes
		// effect for engine actions.
		if (button != null && !button.isEnabled()) {
			// The general validation
			button.setEnabled(hasCustomEngines);
			button.setAction(firstEngineAction);
		}
	}

	/**
	 * Rebuild the toolbar actions, based on the current editor.
	 */
	private void rebuildActions() {
		// Reset so that no engine action from an earlier editor is kept.
		firstEngineAction = null;
		List actions = new Vector();
		actions.add(validateAction);
		button.setAction(validateAction);
		// Restriction is turned on again, so only validate and engine actions can take the button.
		button.setRestricted(true);
		actions.add(validateCachedAction);
		actions.add(validateWithAction);
		actions.add(checkWellFormedAction);
		actions.add(configureScenarioAction);

		// The validation
		if (currentEditor != null) {
			EditorPage ed = getCurrentEditor();
			List engines = CustomScannersManager.getInstance().getConfigurations(
					currentEditor.getContentType());

			// Engines are left out on the "DITA_Maps_Manager" page, which also leaves
			// hasCustomEngines false.
			if (engines != null && ed != null
					&& !"DITA_Maps_Manager".equals(ed.getCurrentPageID())) {
				List engineActions = new ArrayList();

				// search for the last used engine, to index it at the end of the list
				PluggableErrorScannerConfiguration lastUsedEngine = (PluggableErrorScannerConfiguration) engineByContentType
						.get(currentEditor.getContentType());
				// With no engine remembered for this content type, the default configuration is
				// used instead.
				if (lastUsedEngine == null) {
					lastUsedEngine = CustomScanner.getDefaultConfiguration(currentEditor
							.getContentType());
				}
				int engineIndex = -1;
				if (lastUsedEngine != null) {
					for (int i = 0; i < engines.size(); i++) {
						// Engines are matched by native name, so an equal configuration from an
						// earlier list still matches.
						if (Equaler.verifyEquals(
								((PluggableErrorScannerConfiguration) engines.get(i))
										.getNativeName(), lastUsedEngine.getNativeName())) {
							engineIndex = i;
							break;
						}
					}
				}

				for (final PluggableErrorScannerConfiguration engine : (List<PluggableErrorScannerConfiguration>) engines) {
					CustomEngineAction engineAction = new CustomEngineAction(engine.getRenderName()) {

						/**
						 * @see javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
						 */
						@Override
						public void actionPerformed(ActionEvent event) {
							if (currentEditor instanceof ValidatableEditor) {
								ValidatableEditor xmlEditor = (ValidatableEditor) currentEditor;
								CustomScanner clientCustomScanner = CustomScannersManager.getInstance().createScanner(
										engine, xmlEditor);
								// The engine is remembered per content type, so the next rebuild
								// finds it as the last one used.
								engineByContentType.put(currentEditor.getContentType(),
										engine);
								boolean validateCached = clientCustomScanner.isCachedValidation();
								// Any validation that is not cached checks the file for changes on
								// disk first.
								if (!validateCached) {
									xmlEditor.checkForModifiedFile();
								}
								xmlEditor.getValidationAssistant().validate(
										clientCustomScanner, validateCached, 1);
							}
						}
					};

					// The first engine in list order is the one onContextChanged puts on a
					// disabled button.
					if (firstEngineAction == null) {
						firstEngineAction = engineAction;
					}

					engineActions.add(engineAction);
				}
				// The last used engine is swapped to the end, for example with 3 engines and index
				// 0, entries 0 and 2 trade places. The name sort that follows decides the final
				// order.
				if (engineIndex != -1) {
					CustomEngineAction action = (CustomEngineAction) engineActions
							.get(engineActions.size() - 1);
					engineActions.set(engineActions.size() - 1, engineActions
							.get(engineIndex));
					engineActions.set(engineIndex, action);
				}
				// A null entry acts as the separator between the built-in and engine actions.
				actions.add(null); // separator
				Collections.sort(engineActions, new Comparator<SimpleAction>() {
					@Override
					public int compare(SimpleAction o1, SimpleAction o2) {
						return TransformerUtil.compareNames(o1
								.getName(), o2.getName());
					}
				});

				// Added after sorting, so the configure entry always stays last.
				engineActions.add(new SimpleAction(
						messages.getString("Configure_custom_validation_engines") + "...") {
					/**
					 * Open custom validation option pane
					 * 
					 * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
					 */
					@Override
					public void actionPerformed(ActionEvent event) {
						OptionsDialog
								.showOptionPages(new String[] { "key.custom.validation.option.pane" },
										"key.custom.validation.option.pane");
					}
				});

				actions.addAll(engineActions);
				hasCustomEngines = true;
			} else {
				hasCustomEngines = false;
			}
		} else {
			hasCustomEngines = false;
		}
		// The two true flags are passed only on rebuild; the constructor uses the one-argument
		// form.
		button.setActions(actions, true, true);
	}

	/**
	 * Refresh the toolbar actions
	 */
	public void refreshActions() {
		rebuildActions();
	}

	/**
	 * @see ro.dalvetec.exml.toolbar.ToolbarProvider#getControllers()
	 */
	@Override
	public ToolbarController[] getControllers() {
		// Give the controller for the validate button.
		return new ToolbarController[] { button };
	}

	/**
	 * Validate button.
	 * 
	 */
	private final class ValidateButton extends DropDownButtonController {

		/**
		 * True if only the validate and validate cached actions are allowed to be
		 * set to this button.
		 */
		private boolean restrictToValidate = false;

		/**
		 * Constructor.
		 */
		private ValidateButton() {
			super(true, false, false, true);
		}

		/**
		 * When restricted, this button supports only the settings of validate actions.
		 */
		@Override
		public void setAction(Action a) {
			// When restricted, other actions are dropped, so the button keeps its previous action.
			if (!restrictToValidate || isValidateAction(a)) {
				super.setAction(a);
			}
		}

		/**
		 * Verify if the given action is a validation action.
		 * 
		 * @param a
		 *          The action.
		 */
		private boolean isValidateAction(Action a) {
			boolean isValidate = false;
			if (a instanceof TaggedAction) {
				String tag = ((TaggedAction) a).getTag();
				if ("Validate".equals(tag) || "Validate_cached".equals(tag)) {
					isValidate = true;
				}
			} else if (a instanceof CustomEngineAction) {
				isValidate = true;
			}
			return isValidate;
		}

		/**
		 * Must/must not support other actions that the validate ones.
		 * 
		 * @param working
		 *          <code>true</code> to restrict to validate actions only.
		 */
		public void setRestricted(boolean working) {
			this.restrictToValidate = working;
		}

		/**
		 * Set the the button's icon. Use the 'Validate' icon for 'null' or empty icon.
		 */
		@Override
		public void setIcon(Icon icon) {
			// The icons are compared by reference, so this relies on Icons returning the same
			// instance for a path.
			if (icon == null || Icons.getIcon("/images/EmptyIcon24.png") == icon
					|| Icons.getIcon("/images/Empty16.png") == icon) {
				icon = Icons.getIcon("/images/Validate24.png");
			}

			super.setIcon(icon);
		}

		/**
		 * @see ro.dalvetec.exml.controllers.toolbar.DropDownButtonController#getActionTag()
		 */
		@Override
		public String getActionTag() {
			return "Validate";
		}
	}
}
